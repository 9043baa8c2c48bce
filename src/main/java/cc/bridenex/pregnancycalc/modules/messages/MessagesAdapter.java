/*
 * Binds each chat message row and drives the conversation screen's state from Firestore updates.
 * For each bound message it records the latest timestamp on the activity and picks a delivery icon
 * for the user's own messages. It also asks the activity to mark the other user's unseen messages
 * as seen, so binding a row can itself cause writes. onDataChanged toggles the empty and
 * placeholder views, sets whether unread counts reset on exit, and scrolls either to the last seen
 * message on the first load or to the bottom if already near it.
 */
package cc.bridenex.pregnancycalc.modules.messages;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cc.bridenex.pregnancycalc.R;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestoreException;

import java.util.Map;

import app.session.UserSession;
import text.StringBuilderHelper;
import codec.StringCodec;
import helpers.ConversationIdHelper;

class MessagesAdapter extends FirestoreRecyclerAdapter {

    final ConversationActivity activity;
    /**
     * Used only to get the DocumentSnapshot at a position, for its id and pending-write metadata.
     */
    final FirestoreRecyclerOptions snapshots;

    MessagesAdapter(final ConversationActivity activity, FirestoreRecyclerOptions options, final FirestoreRecyclerOptions snapshotOptions) {
        super(options);
        this.activity = activity;
        this.snapshots = snapshotOptions;
    }
    
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position, final Object o) {
        final ConversationActivity.MessageViewHolder messageViewHolder = (ConversationActivity.MessageViewHolder)viewHolder;
        final FSMessage fsMessage = (FSMessage)o;
        final DocumentSnapshot documentSnapshot = (DocumentSnapshot)this.snapshots.getSnapshots().getSnapshot(position);
        documentSnapshot.getMetadata().isFromCache();
        if (fsMessage.getDt_created_date() != null) {
            // Skipped while the created date is null, so only timestamped messages update the
            // activity's last-message record.
            this.activity.updateLastMessage(fsMessage.getDt_created_date().getTime(), documentSnapshot.getId());
        }
        int iconRes;
        if (fsMessage.getI_user_id() == UserSession.currentUserId()) {
            // own message: pending, sent or seen by the other user
            if (documentSnapshot.getMetadata().hasPendingWrites()) {
                iconRes = R.drawable.ic_msg_pending;
            } else {
                iconRes = R.drawable.ic_msg_sent;
            }
            // The other user's id is decoded from the conversation key. The seen icon replaces the
            // others only when seenBy maps "user_<id>" to true; for example, id 7 with {"user_7":
            // true}.
            final int otherUserId = Integer.parseInt(StringCodec.getOtherUserId(this.activity.conversationKey));
            final Map<String, Boolean> seenBy = fsMessage.getSeenBy();
            if (otherUserId > 0 && seenBy != null && seenBy.get("user_" + otherUserId) != null
                    && seenBy.get("user_" + otherUserId)) {
                iconRes = R.drawable.ic_msg_seen;
            }
        }
        else {
            final Map<String, Boolean> seenBy = fsMessage.getSeenBy();
            // Marks the message seen when the map is null, lacks the current user's key, or holds
            // false. Once seenBy has been updated, binding the same row again no longer calls
            // markSeen.
            if (seenBy == null
                    || !seenBy.keySet().contains(StringBuilderHelper.builderOf("user_").append(UserSession.currentUserId()).toString())
                    || !seenBy.get(StringBuilderHelper.builderOf("user_").append(UserSession.currentUserId()).toString())) {
                ConversationActivity.markSeen(this.activity, documentSnapshot.getId());
            }
            // Zero means no drawable, so incoming messages show no status icon.
            iconRes = 0;
        }
        // Own messages show dividerView and put the text in subtitleView, with the date and icon
        // in titleView. Other messages show spacerView and use dateView for the text and timeView
        // for the date.
        if (UserSession.currentUser().getPk_i_id().intValue() == fsMessage.getI_user_id()) {
            messageViewHolder.dividerView.setVisibility(View.VISIBLE);
            messageViewHolder.spacerView.setVisibility(View.GONE);
            messageViewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
            messageViewHolder.subtitleView.setText(fsMessage.getS_content());
            messageViewHolder.titleView.setText(ConversationIdHelper.formatDate(fsMessage.getDt_created_date()));
        }
        else {
            messageViewHolder.spacerView.setVisibility(View.VISIBLE);
            messageViewHolder.dividerView.setVisibility(View.GONE);
            messageViewHolder.dateView.setText(fsMessage.getS_content());
            messageViewHolder.timeView.setText(ConversationIdHelper.formatDate(fsMessage.getDt_created_date()));
            messageViewHolder.timeView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        }
    }
    
    @Override
    public void onError(final FirebaseFirestoreException ex) {
        Log.e("MessagesAdapter", "Message query failed", ex);
        this.activity.placeholderView.setVisibility(View.GONE);
        Toast.makeText(this.activity, ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        return new ConversationActivity.MessageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_message, viewGroup, false));
    }
    
    @Override
    public void onDataChanged() {
        // Each data change resets the countdown to zero and hides the placeholder view.
        this.activity.countdownSeconds = 0L;
        this.activity.placeholderView.setVisibility(View.GONE);
        if (this.activity.adapter.getItemCount() == 0) {
            this.activity.emptyView.setVisibility(View.VISIBLE);
            // With no messages the unread reset on exit is turned off; with messages it is turned
            // on.
            this.activity.resetUnreadOnExit = false;
        }
        else {
            this.activity.emptyView.setVisibility(View.GONE);
            this.activity.resetUnreadOnExit = true;
            // isFirstLoad is cleared here, so only the first non-empty load scrolls to the last
            // seen message; later loads scroll only when the list is near the bottom.
            if (this.activity.isFirstLoad) {
                this.activity.isFirstLoad = false;
                ConversationActivity.scrollToLastSeen(this.activity);
            }
            else {
                ConversationActivity.scrollToBottomIfNear(this.activity);
            }
        }
    }
}
