/*
 * Toggles whether the current user's Firestore document lists a peer in its banList array. It
 * mirrors the same change on the in-memory FSUser, then refreshes the conversation row and closes
 * the options menu. The banned flag captured at construction picks the direction: true removes the
 * encoded peer id with arrayRemove, and false adds it with arrayUnion, so adding twice still
 * leaves a single entry.
 */
package cc.bridenex.pregnancycalc.modules.messages;

import android.content.DialogInterface;

import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;

import codec.StringCodec;
import app.session.UserSession;

class BanToggleListener implements DialogInterface.OnClickListener {
    final ConversationListActivity activity;
    final Boolean banned;
    final int position;
    final String userId;
    final FSUser user;

    BanToggleListener(ConversationListActivity activity, FSUser user, Boolean banned, String userId, int position) {
        this.activity = activity;
        this.user = user;
        this.banned = banned;
        this.userId = userId;
        this.position = position;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        FSUser user = this.user;
        // Without a loaded user there is nothing to mirror the change onto, so no write is made
        // and the options menu stays open.
        if (user == null) {
            return;
        }
        if (this.banned.booleanValue()) {
            String encode = StringCodec.encode(this.userId);
            FirebaseFirestore instance = FirebaseFirestore.getInstance();
            instance.collection("users").document("" + UserSession.getCurrentUserId()).update("banList", FieldValue.arrayRemove(encode), new Object[0]);
            user.removeFromBan(StringCodec.encode(this.userId));
        } else {
            String encode = StringCodec.encode(this.userId);
            FirebaseFirestore instance = FirebaseFirestore.getInstance();
            instance.collection("users").document("" + UserSession.getCurrentUserId()).update("banList", FieldValue.arrayUnion(encode), new Object[0]);
            user.addToBan(StringCodec.encode(this.userId));
        }
        // The row is re-bound from the local FSUser right away; the Firestore update is not
        // awaited, so the badge can change before the server write completes.
        this.activity.adapter.notifyItemChanged(this.position);
        this.activity.hideOptionsMenu();
    }
}
