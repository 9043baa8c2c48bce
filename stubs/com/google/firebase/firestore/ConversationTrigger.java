// Stands in for the backend's Cloud Functions trigger on new chat messages (server-side, not reachable here):
// a message added under conversations/{key}/messages merges the conversation's list fields into conversations/{key}.
package com.google.firebase.firestore;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

final class ConversationTrigger {
    private ConversationTrigger() {
    }

    /** Called by the store, under its lock, for each document it creates. */
    static void documentCreated(FirebaseFirestore firestore, String path, Map<String, Object> message) {
        String[] parts = path.split("/");
        if (parts.length != 4 || !parts[0].equals("conversations") || !parts[2].equals("messages")) {
            return;
        }
        String conversationPath = parts[0] + "/" + parts[1];
        // the key holds the two user ids joined by "_"; the one that is not the sender receives
        String[] users = parts[1].split("_");
        if (users.length != 2) {
            return;
        }
        String receiver = users[0].equals(String.valueOf(message.get("i_user_id"))) ? users[1] : users[0];
        Map<String, Object> old = firestore.documents.get(conversationPath);
        Object counts = old == null ? null : old.get("messageCount");
        Object unread = counts instanceof Map ? ((Map<?, ?>) counts).get("user_" + receiver) : null;
        Map<String, Object> messageCount = new HashMap<>();
        messageCount.put("user_" + receiver, (unread instanceof Number ? ((Number) unread).intValue() : 0) + 1);
        Object date = message.get("dt_created_date");
        if (date == null) {
            date = new Date();
        }
        Map<String, Object> conversation = new HashMap<>();
        conversation.put("users", Arrays.asList(users[0], users[1]));
        conversation.put("s_last_message", message.get("s_content"));
        conversation.put("dt_updated_date", date);
        conversation.put("messageCount", messageCount);
        if (old == null || old.get("dt_created_date") == null) {
            conversation.put("dt_created_date", date);
        }
        firestore.write(conversationPath, conversation, true);
    }
}
