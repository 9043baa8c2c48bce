/*
 * Holds one conversation document for Firestore's object mapping, which reads and writes each
 * field through the matching getter and setter. Both dates carry @ServerTimestamp, so the server
 * fills them when they are null on write. messageCount is keyed per user, and the list adapter
 * reads unread counts with keys like "user_42".
 */
package cc.bridenex.pregnancycalc.modules.messages;

import com.google.firebase.firestore.ServerTimestamp;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FSConversation
{

    /**
     * Stored field names, which must match the property names below when used in queries.
     */
    public static final String FIELD_REMOVED = "removed";
    public static final String FIELD_USERS = "users";
    public static final String MESSAGE_COUNT = "messageCount";
    private Map<String, Date> deletedDate;
    /**
     * Left null on the client so the server sets the creation time on write.
     */
    @ServerTimestamp
    private Date dt_created_date;
    @ServerTimestamp
    private Date dt_updated_date;
    private Map<String, Integer> messageCount;
    private HashMap<String, Boolean> removed;
    private String s_last_message;
    private List<String> users;

    public Map<String, Date> getDeletedDate() {
        return this.deletedDate;
    }

    public Date getDt_created_date() {
        return this.dt_created_date;
    }

    public Date getDt_updated_date() {
        return this.dt_updated_date;
    }

    public Map<String, Integer> getMessageCount() {
        return this.messageCount;
    }

    public HashMap<String, Boolean> getRemoved() {
        return this.removed;
    }

    public String getS_last_message() {
        return this.s_last_message;
    }

    public List<String> getUsers() {
        return this.users;
    }

    public void setDeletedDate(final Map<String, Date> deletedDate) {
        this.deletedDate = deletedDate;
    }

    public void setDt_created_date(final Date dt_created_date) {
        this.dt_created_date = dt_created_date;
    }

    public void setDt_updated_date(final Date dt_updated_date) {
        this.dt_updated_date = dt_updated_date;
    }

    public void setMessageCount(final Map<String, Integer> messageCount) {
        this.messageCount = messageCount;
    }

    public void setRemoved(final HashMap<String, Boolean> removed) {
        this.removed = removed;
    }

    public void setS_last_message(final String s_last_message) {
        this.s_last_message = s_last_message;
    }

    public void setUsers(final List<String> users) {
        this.users = users;
    }
}
