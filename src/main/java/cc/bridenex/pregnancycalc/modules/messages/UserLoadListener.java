/*
 * Handles the completion of the chat partner's Firestore read. When the read succeeds and the
 * document exists, it stores the converted FSUser in the activity's fsUser field. Unless fromUser
 * is set, it also fills the header from that user's nickname, username and avatar. Failed reads
 * and missing documents change nothing.
 */
package cc.bridenex.pregnancycalc.modules.messages;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;

class UserLoadListener implements OnCompleteListener<DocumentSnapshot> {
    final ConversationActivity activity;

    UserLoadListener(ConversationActivity activity) {
        this.activity = activity;
    }

    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
        if (task.isSuccessful() && task.getResult().exists()) {
            this.activity.fsUser = (FSUser) task.getResult().toObject(FSUser.class);
            if (!this.activity.fromUser) {
                ConversationActivity.applyHeader(this.activity, this.activity.fsUser.getNickname(), this.activity.fsUser.getUsername(), this.activity.fsUser.getS_avatar());
            }
        }
    }
}
