/*
 * When a transition ends, hides searchPanel and plays a 500 ms circular reveal on searchTrigger.
 * The reveal is centred on the panel's midpoint and grows from radius 0 to the trigger's diagonal.
 * The other transition callbacks do nothing.
 */
package cc.bridenex.pregnancycalc.modules.messages;

import android.animation.Animator;
import android.view.View;
import android.view.ViewAnimationUtils;

import androidx.transition.Transition;

class RevealTransitionListener implements Transition.TransitionListener {
    final ConversationListActivity activity;

    public void onTransitionPause(Transition transition) {
    }

    public void onTransitionResume(Transition transition) {
    }

    public void onTransitionStart(Transition transition) {
    }

    RevealTransitionListener(ConversationListActivity activity) {
        this.activity = activity;
    }

    public void onTransitionEnd(Transition transition) {
        this.activity.searchPanel.setVisibility(View.INVISIBLE);
        // The centre is the panel's edge plus half its size. For example, left 40 and width 200
        // give x = 40 + 100 = 140; the y value is worked out the same way from top and height.
        int left = this.activity.searchPanel.getLeft() + (this.activity.searchPanel.getWidth() / 2);
        int top = this.activity.searchPanel.getTop() + (this.activity.searchPanel.getHeight() / 2);
        try {
            // The radius is truncated to int first, so a 30 by 40 trigger gets 50 and a 10 by 10
            // one gets 14 rather than 14.14. If creating or starting the animator throws, the
            // exception is logged and the trigger is still made visible.
            Animator createCircularReveal = ViewAnimationUtils.createCircularReveal(this.activity.searchTrigger, left, top, 0.0f, (float) ((int) Math.hypot((double) this.activity.searchTrigger.getWidth(), (double) this.activity.searchTrigger.getHeight())));
            createCircularReveal.setDuration(500);
            createCircularReveal.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.activity.searchTrigger.setVisibility(View.VISIBLE);
    }

    public void onTransitionCancel(Transition transition) {
    }
}
