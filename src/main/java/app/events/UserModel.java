/*
 * Wraps a TUser in an AppEventBus.BaseEvent so it can be posted; the user field is public.
 */
package app.events;

import app.config.AppEventBus;
import cc.bridenex.pregnancycalc.db.tables.TUser;

/**
 * Event carrying a user
 */

public class UserModel extends AppEventBus.BaseEvent {

    public TUser user;

    public UserModel(TUser user) {
        this.user = user;
    }
}
