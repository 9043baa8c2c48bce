/*
 * AppEventBus.BaseEvent carrying a TUser; ProfileActivity and FollowListFragment index handlers
 * for it.
 */
package app.events;

import app.config.AppEventBus;
import cc.bridenex.pregnancycalc.db.tables.TUser;

public class UserEvent extends AppEventBus.BaseEvent {
    public TUser user;

    public UserEvent(TUser tUser) {
        this.user = tUser;
    }
}
