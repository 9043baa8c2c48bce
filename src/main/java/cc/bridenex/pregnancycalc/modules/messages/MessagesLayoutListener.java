package cc.bridenex.pregnancycalc.modules.messages;

import android.view.View;

/**
 * Keeps the last message visible when the list's bottom edge moves up, as when the keyboard
 * opens.
 */
class MessagesLayoutListener implements View.OnLayoutChangeListener {

    final ConversationActivity activity;

    MessagesLayoutListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Acts only when the bottom shrinks; the scroll waits until the new layout has settled.
        if (bottom < oldBottom) {
            activity.messageList.postDelayed(new ScrollToLastRunnable(activity), 300);
        }
    }
}
