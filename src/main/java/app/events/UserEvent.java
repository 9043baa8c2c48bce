package app.events;

import bus.AppEvents;
import cc.bridenex.pregnancycalc.db.tables.TUser;

/**
 * Received by ProfileActivity and FollowListFragment through the subscriber index.
 */
public class UserEvent extends AppEvents.BaseEvent {
    public TUser user;

    public UserEvent(TUser tUser) {
        this.user = tUser;
    }
}
