/*
 * When the input field gains focus, it waits 300 ms on the current looper and then jumps the
 * message list to its last item. Nothing happens if the adapter is not set up yet or focus is
 * lost.
 */
package cc.bridenex.pregnancycalc.modules.messages;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

class FocusScrollListener implements View.OnFocusChangeListener {

    final ConversationActivity activity;

    FocusScrollListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }

        try {
            new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity.adapter != null) {
                        // Jumps directly with no animation, unlike the smooth scroll used after
                        // sending.
                        activity.messageList.scrollToPosition(activity.adapter.getItemCount() - 1);
                    }
                }
            }, 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
