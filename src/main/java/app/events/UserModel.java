package app.events;

import app.config.EventBus;
import cc.bridenex.pregnancycalc.db.tables.TUser;

/**
 * Event carrying a user
 */

public class UserModel extends EventBus.BaseEvent {

    public TUser user;

    public UserModel(TUser user) {
        this.user = user;
    }
}
