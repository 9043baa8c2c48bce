/*
 * Runnable that smoothly scrolls the conversation's message list to its last item once an adapter
 * is set.
 */
package cc.bridenex.pregnancycalc.modules.messages;

class ScrollToLastRunnable implements Runnable {
    final ConversationActivity host;

    ScrollToLastRunnable(ConversationActivity ca) {
        host = ca;
    }

    @Override
    public void run() {
        try {
            if (host.adapter != null) {
                // With zero items the target position is -1; any exception is caught and printed.
                host.messageList.smoothScrollToPosition(host.adapter.getItemCount() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
