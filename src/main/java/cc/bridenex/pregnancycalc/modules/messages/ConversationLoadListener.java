/*
 * Handles the completion of a conversation document read for ConversationActivity. On success it
 * records in hasUser whether the document exists; if it does, it copies the participant ids into
 * userIds. On failure it shows the exception message. setupAdapter runs after either branch, so
 * the message list is built even when the read fails or the document is absent.
 */
package cc.bridenex.pregnancycalc.modules.messages;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;

import java.util.Date;

import app.session.UserSession;

class ConversationLoadListener implements OnCompleteListener<DocumentSnapshot> {
    final ConversationActivity activity;

    ConversationLoadListener(ConversationActivity activity) {
        this.activity = activity;
    }

    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
        if (task.isSuccessful()) {
            DocumentSnapshot result = task.getResult();
            this.activity.hasUser = result.exists();
            if (this.activity.hasUser) {
                FSConversation fSConversation = (FSConversation) result.toObject(FSConversation.class);
                this.activity.userIds = fSConversation.getUsers();
                // The key joins the prefix user_ with the current id, for example user_42. Without
                // such a key, lastDate keeps whatever value it already had.
                if (fSConversation.getDeletedDate() != null && fSConversation.getDeletedDate().containsKey("user_" + UserSession.getCurrentUserId())) {
                    this.activity.lastDate = (Date) fSConversation.getDeletedDate().get("user_" + UserSession.getCurrentUserId());
                }
            }
        } else {
            ToastUtils.showLong(task.getException().getLocalizedMessage());
        }
        ConversationActivity.setupAdapter(this.activity);
    }
}
