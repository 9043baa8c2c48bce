/*
 * Runs a circular reveal on a view and passes the view to a callback when the animation ends. The
 * reveal is centred 24dp in from the right edge at mid-height, and it grows from radius zero to
 * the larger of the width and height. The view is made visible before the animator starts so that
 * the reveal has something to draw.
 */
package app.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;

import java.util.Objects;

public class RevealAnimation {

	public interface OnRevealEndListener {

		boolean onAnimationEnd(View v);

	}

	public static void reveal(final View v, final OnRevealEndListener listener) {
		// At a density of 2.0, 24dp becomes 48px, so a 300px-wide view is revealed from x = 252.
		final int offset = (int)TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP,
			24,
			v.getResources().getDisplayMetrics()
		);
		final Animator reveal = ViewAnimationUtils.createCircularReveal(
			v,
			v.getWidth() - offset,
			v.getHeight() / 2,
			0,
			Math.max(v.getWidth(), v.getHeight())
		);

		v.setVisibility(View.VISIBLE);

		reveal.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationCancel(Animator animator) {
				Objects.requireNonNull(listener);
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// The boolean that the callback returns is not used here.
				listener.onAnimationEnd(v);
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
				// No operation.
			}

			@Override
			public void onAnimationStart(Animator animator) {
				Objects.requireNonNull(listener);
			}
		});

		reveal.start();
	}

}
