package codec;

import android.text.TextUtils;

import app.session.UserSession;

/**
 * Keys of the conversation documents: the two user ids, smaller first, joined by "_", so both
 * sides of a chat reach the same document.
 */
public class StringCodec {

    public static String buildConversationKey(Integer otherUserId) {
        int currentUserId = UserSession.getCurrentUserId();
        return Math.min(currentUserId, otherUserId) + "_" + Math.max(currentUserId, otherUserId);
    }

    /** The id in the key that is not the current user's; "" for a key that names no two users. */
    public static String getOtherUserId(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        String[] ids = key.split("_");
        if (ids.length != 2) {
            return "";
        }
        return ids[0].equals("" + UserSession.getCurrentUserId()) ? ids[1] : ids[0];
    }

    /** The entry a ban of the conversation's peer is stored under: the peer's id. */
    public static String encode(String key) {
        return getOtherUserId(key);
    }
}
