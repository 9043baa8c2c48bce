/*
 * Event bundling an int position, a Date and a TUser; HostActivity and CommentsBaseFragment have
 * indexed handlers for it.
 */
package app.events;

import cc.bridenex.pregnancycalc.db.tables.TUser;

import java.util.Date;

public class UserDateEvent {
    public int position;
    public Date date;
    public TUser user;

    public UserDateEvent(int position, Date date, TUser tUser) {
        this.position = position;
        this.date = date;
        this.user = tUser;
    }
}
