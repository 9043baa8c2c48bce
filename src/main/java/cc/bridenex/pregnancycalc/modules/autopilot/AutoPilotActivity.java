/*
 * A chat screen where the user sends a message and receives one reply per send. Sending adds the
 * text straight away as the user's own message, clears and locks the input, and shows the typing
 * indicator. A successful response adds the reply and unlocks the input. A failure removes the
 * pending message and puts its text back in the input. The messages list and adapter are package
 * fields, which MessagesAdapter and ScrollOnLayoutChangeListener read directly.
 */
package cc.bridenex.pregnancycalc.modules.autopilot;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.config.ApiClient;
import app.error.ErrorRequestListener;
import app.session.UserSession;
import base.BaseActivity;
import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.UsersController;
import cc.bridenex.pregnancycalc.modules.messages.FSMessage;

import com.blankj.utilcode.util.ToastUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.qifan.library.ChatTypingIndicatorView;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_auto_pilot)
public class AutoPilotActivity extends BaseActivity {

    static {
        new HashSet<>();
    }


    @ViewById(2131362557)
    RecyclerView messageList;
    @ViewById(2131362043)
    EditText messageInput;
    @ViewById(2131362633)
    ImageView sendButton;


    @ViewById(2131362285)
    ChatTypingIndicatorView typingIndicator;

    @ViewById(2131362542)
    View loadingView;
    @ViewById(2131362529)
    View errorHintView;

    RecyclerView.Adapter adapter;

    /**
     * The only message store. The adapter reads it by position, so every change must be followed
     * by notifyDataSetChanged.
     */
    List<FSMessage> messages = new LinkedList<>();


    /**
     * Acts only while the typing indicator is visible, meaning a send is still pending. A second
     * call after the indicator is hidden does nothing, so one message is never removed twice. The
     * last entry is taken to be the pending user message, because onSendClicked appended it and
     * nothing else appends until the response arrives. A null message falls back to a fixed error
     * text.
     */
    static void rollbackFailedMessage(AutoPilotActivity activity, String message) {
        if (activity.typingIndicator.getVisibility() == View.VISIBLE) {
            ToastUtils.showLong(message == null ? "حدث خطأ   حاول مرة اخري" : message);
            activity.typingIndicator.setVisibility(View.GONE);
            activity.messageInput.setEnabled(true);
            // The text of the message being removed is restored into the input so the user can
            // resend it.
            activity.messageInput.setText(activity.messages.get(activity.messages.size() - 1).s_content);
            activity.messages.remove(activity.messages.size() - 1);
            activity.adapter.notifyDataSetChanged();
        }
    }

    /**
     * The whole list is refreshed on each add. isComplete false means a reply is awaited, so the
     * input is cleared and locked and the indicator shown. isComplete true hides the indicator and
     * unlocks the input.
     */
    private void addMessage(int userId, String text, boolean isComplete) {
        FSMessage fsMessage = new FSMessage();

        fsMessage.i_user_id = userId;
        fsMessage.s_content = text;

        messages.add(fsMessage);

        adapter.notifyDataSetChanged();

        if (isComplete) {
            typingIndicator.setVisibility(View.GONE);
            messageInput.setText("");
            messageInput.setEnabled(true);

        } else {
            typingIndicator.setVisibility(View.VISIBLE);
            messageInput.setText("");
            messageInput.setEnabled(false);
        }

    }

    @Override
    protected void setUpMessageList() {

        adapter = new MessagesAdapter(this);

        messageList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        messageList.setAdapter(adapter);

        messageList.addOnLayoutChangeListener(new ScrollOnLayoutChangeListener(this));
    }

    @Click(2131362633)
    protected void onSendClicked() {

        // requireLogin returns true when it has handled a user who is not logged in, and the send
        // stops there.
        if (UserSession.requireLogin(this))
            return;

        messageInput.setError(null);
        errorHintView.setVisibility(View.GONE);

        // Input that is empty after trimming, for example "   ", shows a required-field error and
        // sends nothing.
        if (TextUtils.isEmpty(messageInput.getText().toString().trim())) {
            messageInput.setError("الحقل مطلبوب");
            return;
        }

        Map<String, Object> map = new LinkedHashMap<>();
        map.put("s_message", messageInput.getText().toString().trim());

        // The message is added before the request so that rollbackFailedMessage can find it and
        // restore it if the request fails.
        addMessage(UserSession.getCurrentUserId(), messageInput.getText().toString().trim(), false);

        ApiClient
                .getService(UsersController.class)
                .postAutoPilotMessage(spiceManager, map, new ErrorRequestListener() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        rollbackFailedMessage(AutoPilotActivity.this, spiceException.getMessage());
                    }

                    @Override
                    public void onRequestSuccess(Object o) {

                        BaseResponse response = (BaseResponse) o;

                        // A response that checkResponse rejects is rolled back the same way as a
                        // network failure.
                        if (BaseResponse.checkResponse(response, AutoPilotActivity.this, true, false, null)) {
                            // The reply is stored under sender id 999. The adapter draws any id
                            // that differs from the current user's id in the other bubble.
                            addMessage(999, response.response, true);

                            // Scrolls toward the end 300 ms later, giving the new row time to be
                            // laid out first.
                            messageList.postDelayed(new Runnable() {
                                public void run() {
                                    if (adapter != null)
                                        messageList.smoothScrollToPosition(adapter.getItemCount());
                                }
                            }, 300);
                        } else
                            rollbackFailedMessage(AutoPilotActivity.this, null);
                    }
                });

    }


    /**
     * Each row holds both an own bubble and an other bubble. The adapter shows one and hides the
     * other per message.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {


        public View ownBubble;
        public TextView ownDateText;
        public TextView ownContentText;
        public TextView otherContentText;
        public TextView otherDateText;
        public View otherBubble;


        MessageViewHolder(View itemView) {
            super(itemView);

            ownDateText = itemView.findViewById(2131362555);
            ownContentText = itemView.findViewById(2131362552);
            ownBubble = itemView.findViewById(2131362582);


            otherDateText = itemView.findViewById(2131362326);
            otherContentText = itemView.findViewById(2131362325);
            otherBubble = itemView.findViewById(2131362329);
        }
    }

    @Override
    protected void onAfterSetup() {

    }
}
