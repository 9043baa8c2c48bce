// Stand-in for ChatTypingIndicatorView (com.qifan.library; not served): three dots that pulse in
// turn while the view is shown, as a "typing…" sign.
package com.qifan.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ChatTypingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 3f);
    private float phase;

    public ChatTypingIndicatorView(Context context) {
        this(context, null);
    }

    public ChatTypingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotRadius = 4 * getResources().getDisplayMetrics().density;
        paint.setColor(0xFF9E9E9E);
        animator.setDuration(900);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (getPaddingLeft() + getPaddingRight() + dotRadius * 10);
        int height = (int) (getPaddingTop() + getPaddingBottom() + dotRadius * 4);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        float step = dotRadius * 3;
        float start = getWidth() / 2f - step;
        for (int i = 0; i < 3; i++) {
            // The dot whose turn it is is drawn opaque and a little larger.
            float lift = Math.max(0f, 1f - Math.abs(phase - i - 0.5f));
            paint.setAlpha((int) (90 + 165 * lift));
            canvas.drawCircle(start + i * step, cy - lift * dotRadius / 2, dotRadius * (1 + lift / 4), paint);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    private void updateAnimation() {
        if (isShown() && isAttachedToWindow()) {
            if (!animator.isStarted()) {
                animator.start();
            }
        } else {
            animator.cancel();
        }
    }
}
