/*
 * Keeps the latest message in view. Whenever the message list's bottom edge moves up, it scrolls
 * to the last row after a short delay.
 */
package cc.bridenex.pregnancycalc.modules.autopilot;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

class ScrollOnLayoutChangeListener implements View.OnLayoutChangeListener {

    final AutoPilotActivity activity;

    ScrollOnLayoutChangeListener(AutoPilotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a shrinking bottom counts. Example: bottom 1800 to 1100 scrolls, while 1100 to 1800
        // does nothing.
        if (bottom < oldBottom) {
            try {
                // The 300 ms delay lets the resize settle before scrolling. The handler uses the
                // looper of the thread that delivered the layout callback.
                new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.adapter != null)
                            activity.messageList.scrollToPosition(activity.adapter.getItemCount() - 1);
                    }
                }, 300);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
