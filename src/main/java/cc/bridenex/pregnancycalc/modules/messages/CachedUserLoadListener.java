/*
 * Handles the completion of a peer user's Firestore read requested by findPeerUser. When the read
 * succeeds and the document exists, it stores the converted FSUser in the activity's userCache
 * under the peer id and refreshes the row at the captured position, so the next bind of that row
 * finds the user in the cache. Failed reads and missing documents leave the cache untouched.
 */
package cc.bridenex.pregnancycalc.modules.messages;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;

class CachedUserLoadListener implements OnCompleteListener<DocumentSnapshot> {
    final ConversationListActivity activity;
    final int position;
    final String userId;

    CachedUserLoadListener(ConversationListActivity activity, String userId, int position) {
        this.activity = activity;
        this.userId = userId;
        this.position = position;
    }

    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
        if (task.isSuccessful()) {
            DocumentSnapshot result = task.getResult();
            if (result.exists()) {
                FSUser user = (FSUser) result.toObject(FSUser.class);
                if (this.activity.userCache != null) {
                    this.activity.userCache.put(this.userId, user);
                    this.activity.recyclerView.getAdapter().notifyItemChanged(this.position);
                }
            }
        }
    }
}
