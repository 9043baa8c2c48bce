/*
 * Fills each conversation row from a Firestore-backed list. The row's document id comes from a
 * second options object looked up by position, and the peer is found through
 * ConversationListActivity.findPeerUser. The unread count is read from the conversation's
 * messageCount map under the current user's "user_" key, and it drives both the badge and the text
 * colour. onDataChanged and onError change the activity's empty and title views, so those activity
 * fields must already be bound.
 */
package cc.bridenex.pregnancycalc.modules.messages;

import android.graphics.Color;
import android.text.TextUtils;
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

import formatting.NameFormatter;
import app.session.UserSession;
import text.StringBuilderHelper;
import helpers.ConversationIdHelper;

class ConversationListAdapter extends FirestoreRecyclerAdapter {
    
    /**
     * Activity whose views, current user and adapter the rows read and update.
     */
    final ConversationListActivity activity;
    /**
     * Used only to look up the DocumentSnapshot at a position, which gives the row its document
     * id.
     */
    final FirestoreRecyclerOptions snapshots;
    
    ConversationListAdapter(final ConversationListActivity activity, FirestoreRecyclerOptions options, final FirestoreRecyclerOptions snapshotOptions) {
        super(options);
        this.activity = activity;
        this.snapshots = snapshotOptions;
    }
    
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position, final Object o) {
        final ConversationListActivity.ConversationViewHolder conversationViewHolder = (ConversationListActivity.ConversationViewHolder)viewHolder;
        final FSConversation fsConversation = (FSConversation)o;
        conversationViewHolder.userId = ((DocumentSnapshot)this.snapshots.getSnapshots().getSnapshot(position)).getId();
        // With no peer found, the name stays empty and the avatar falls back to the default
        // drawable below.
        final FSUser peerUser = ConversationListActivity.findPeerUser(this.activity, fsConversation.getUsers(), position);
        final String empty = "";
        CharSequence name = "";
        String s_avatar;
        if (peerUser != null) {
            name = NameFormatter.formatName(peerUser.getNickname(), peerUser.getUsername());
            s_avatar = peerUser.getS_avatar();
        }
        else {
            s_avatar = empty;
        }
        // Hidden first so a recycled row never keeps a badge from a previous conversation; it is
        // set again once the count is known.
        conversationViewHolder.countView.setVisibility(View.GONE);

        conversationViewHolder.user = this.activity.currentUser;
        final FirestoreRecyclerAdapter adapter = this.activity.adapter;
        conversationViewHolder.position = position;
        final Map<String, Integer> messageCount = fsConversation.getMessageCount();
        int intValue;
        // The key is "user_" plus the current user id. For user 42 and a map {"user_42": 3} the
        // count is 3, while a missing map or key gives 0.
        if (messageCount != null && messageCount.keySet().contains(StringBuilderHelper.builderOf("user_").append(UserSession.currentUserId()).toString())) {
            intValue = messageCount.get(StringBuilderHelper.builderOf("user_").append(UserSession.currentUserId()).toString());
        }
        else {
            intValue = 0;
        }
        conversationViewHolder.countView.setText("" + intValue);
        // The badge shows only for a positive count: "3" is shown, but "0" stays hidden.
        conversationViewHolder.countView.setVisibility((intValue > 0) ? View.VISIBLE : View.GONE);
        conversationViewHolder.nameView.setText(name);
        // Empty avatar text, including the no-peer case, uses the bundled fallback image.
        if (!TextUtils.isEmpty(s_avatar)) {
        	conversationViewHolder.avatarView.setImageURI(s_avatar);
        } else {
        	conversationViewHolder.avatarView.setImageResource(R.drawable.ic_avatar_fallback);
        }
        String dateText;
        if (fsConversation.getDt_updated_date() != null) {
            // A null update date gives an empty date string.
            dateText = ConversationIdHelper.formatDate(fsConversation.getDt_updated_date());
        }
        else {
            dateText = empty;
        }
        // dateView receives the date and lastMessageView receives the last message text.
        conversationViewHolder.dateView.setText(dateText);
        conversationViewHolder.lastMessageView.setText(fsConversation.getS_last_message());

        // The ban badge follows the view holder's own isBanned state.
        conversationViewHolder.banBadge.setVisibility(conversationViewHolder.isBanned() ? View.VISIBLE : View.GONE);

        // unread conversations are shown darker
        if (intValue > 0) {
            // All three text views are coloured in both branches so a recycled row never keeps the
            // other colour.
            conversationViewHolder.nameView.setTextColor(Color.parseColor("#202020"));
            conversationViewHolder.lastMessageView.setTextColor(Color.parseColor("#202020"));
            conversationViewHolder.dateView.setTextColor(Color.parseColor("#202020"));
        } else {
            conversationViewHolder.nameView.setTextColor(Color.parseColor("#888888"));
            conversationViewHolder.lastMessageView.setTextColor(Color.parseColor("#888888"));
            conversationViewHolder.dateView.setTextColor(Color.parseColor("#888888"));
        }
    }
    
    @Override
    public void onError(final FirebaseFirestoreException ex) {
        this.activity.emptyView.setVisibility(View.GONE);
        Toast.makeText(this.activity, ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        // ConversationViewHolder is an inner class of the activity, so it is created through the
        // activity instance.
        return this.activity.new ConversationViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_conversation, viewGroup, false));
    }
    
    @Override
    public void onDataChanged() {
        this.activity.emptyView.setVisibility(View.GONE);
        // The title view is shown only when the list is empty and is not hidden here when items
        // return.
        if (this.activity.adapter.getItemCount() == 0) {
            this.activity.titleView.setVisibility(View.VISIBLE);
        }
    }
}
