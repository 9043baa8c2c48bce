/*
 * A RecyclerView adapter over AutoPilotActivity's messages list. It keeps no copy of its own, so
 * the activity must refresh it after each change. Each row inflates row_message, and the adapter
 * chooses the own or other bubble by comparing the row's sender id with the session user's id.
 */
package cc.bridenex.pregnancycalc.modules.autopilot;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.session.UserSession;
import cc.bridenex.pregnancycalc.R;
import helpers.ConversationIdHelper;
import cc.bridenex.pregnancycalc.modules.messages.FSMessage;

class MessagesAdapter extends RecyclerView.Adapter {

    final AutoPilotActivity activity;

    MessagesAdapter(AutoPilotActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // Reads the list size live, so the count always matches the activity's current list.
        return activity.messages.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        AutoPilotActivity.MessageViewHolder holder = (AutoPilotActivity.MessageViewHolder) viewHolder;

        FSMessage message = activity.messages.get(position);

        // Needs a current session user. The id is compared by value after unboxing the user's id.
        if (UserSession.getCurrentUser().getPk_i_id().intValue() == message.getI_user_id()) {
            //me
            holder.ownBubble.setVisibility(View.VISIBLE);
            // Both branches set both bubbles' visibility, because recycled holders keep the
            // previous row's state.
            holder.otherBubble.setVisibility(View.GONE);

            // Clears any compound drawables left on a recycled date view.
            holder.ownDateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            holder.ownContentText.setText(message.getS_content());
            holder.ownDateText.setText(ConversationIdHelper.formatDate(message.getDt_created_date()));
        } else {
            //other people
            holder.otherBubble.setVisibility(View.VISIBLE);
            holder.ownBubble.setVisibility(View.GONE);

            holder.otherContentText.setText(message.getS_content());
            holder.otherDateText.setText(ConversationIdHelper.formatDate(message.getDt_created_date()));

            holder.otherDateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the list itself.
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_message, parent, false);

        return new AutoPilotActivity.MessageViewHolder(contactView);
    }

}
