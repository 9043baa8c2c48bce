/*
 * Scrolls ConversationActivity's message list. When the given position is within 3 items of the
 * end, it jumps to the last item; otherwise it places that position at an offset of the list
 * height plus 100 pixels. For example, with 20 items and position 17 the gap is 3, so the list
 * scrolls to index 19.
 */
package cc.bridenex.pregnancycalc.modules.messages;

import androidx.recyclerview.widget.LinearLayoutManager;

class ScrollToBottomTask implements Runnable {
    final ConversationActivity activity;
    final int position;

    ScrollToBottomTask(ConversationActivity activity, int i) {
        this.activity = activity;
        this.position = i;
    }

    public void run() {
        if (this.activity.adapter.getItemCount() - this.position <= 3) {
            this.activity.messageList.scrollToPosition(this.activity.adapter.getItemCount() - 1);
        } else {
            ((LinearLayoutManager) this.activity.messageList.getLayoutManager()).scrollToPositionWithOffset(this.position, this.activity.messageList.getHeight() + 100);
        }
    }
}
