/*
 * Handles the completion of the current user's own Firestore read. A successful read is converted
 * into the activity's currentUser. loadConversations is then called whether or not the read
 * succeeded, so the list still appears with currentUser left null.
 */
package cc.bridenex.pregnancycalc.modules.messages;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;

class CurrentUserLoadListener implements OnCompleteListener<DocumentSnapshot> {
    final ConversationListActivity activity;

    CurrentUserLoadListener(ConversationListActivity conversationListActivity) {
        this.activity = conversationListActivity;
    }

    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
        if (task.isSuccessful()) {
            this.activity.currentUser = (FSUser) task.getResult().toObject(FSUser.class);
        }
        ConversationListActivity.loadConversations(this.activity);
    }
}
