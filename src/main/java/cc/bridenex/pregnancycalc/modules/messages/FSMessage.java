/*
 * Firestore message document model: each message holds its text, the sender id taken from the
 * current session, a server-assigned creation time and a seenBy map from "user_"+id keys to read
 * flags. The two-argument constructor builds a new outgoing message, and the single-key
 * constructor builds an object that holds only a seen flag.
 */
package cc.bridenex.pregnancycalc.modules.messages;

import com.google.firebase.firestore.ServerTimestamp;

import app.session.UserSession;
import text.StringBuilderHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FSMessage {
    public static final String SEEN_BY = "seenBy";
    public static final String DT_CREATED_DATE = "dt_created_date";

    public String s_content;
    public long i_user_id;

    /**
     * Left null on the client, so Firestore fills in the server time when the document is written.
     */
    @ServerTimestamp
    private Date dt_created_date;
    private Map<String,Boolean> seenBy;

    /**
     * Firestore needs this no-argument constructor to map stored documents back into objects.
     */
    public FSMessage() {
    }

    public Date getDt_created_date() {
        return dt_created_date;
    }

    public long getI_user_id() {
        return i_user_id;
    }

    public String getS_content() {
        return s_content;
    }

    public Map<String, Boolean> getSeenBy() {
        return seenBy;
    }

    public void setDt_created_date(Date dt_created_date) {
        this.dt_created_date = dt_created_date;
    }

    public void setI_user_id(long i_user_id) {
        this.i_user_id = i_user_id;
    }

    public void setS_content(String s_content) {
        this.s_content = s_content;
    }

    public void setSeenBy(Map<String, Boolean> seenBy) {
        this.seenBy = seenBy;
    }

    public FSMessage(String s_content, String toUserId) {
        this.s_content = s_content;
        this.i_user_id = UserSession.getCurrentUserId();
        this.seenBy = new HashMap<>();
        // The recipient starts as unseen: a recipient id "7" becomes the key "user_7" with the
        // value false.
        this.seenBy.put(StringBuilderHelper.concat("user_", toUserId),false);
    }

    public FSMessage(String key) {
        this.seenBy = new HashMap<>();
        this.seenBy.put(StringBuilderHelper.concat("user_", key),true);
    }
}
