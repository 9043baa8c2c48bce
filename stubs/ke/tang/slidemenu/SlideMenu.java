// Stand-in for SlideMenu (ke.tang.slidemenu, a GitHub library with no Maven artifact): a layout
// whose last child is the content and whose first child is the menu behind it. Dragging the
// content sideways, or open(), slides the content away to show the menu; a tap on the shown
// content, or close(), slides it back.
package ke.tang.slidemenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import ke.tang.slidemenu.utils.ScrollDetectors;

public class SlideMenu extends ViewGroup {
    public static final int STATE_CLOSE = 1;
    public static final int STATE_DRAG = 2;
    public static final int STATE_OPEN_LEFT = 4;
    public static final int STATE_OPEN_RIGHT = 8;

    public interface OnSlideStateChangeListener {
        void onSlideStateChange(int slideState);

        /** offset: 0 closed, 1 (or -1 for the right-hand menu) fully open. */
        void onSlideOffsetChange(float offsetPercent);
    }

    private final int touchSlop;
    private OnSlideStateChangeListener listener;
    private int state = STATE_CLOSE;
    private float offset;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    private ValueAnimator animator;

    public SlideMenu(Context context) {
        this(context, null);
    }

    public SlideMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideStateChangeListener(OnSlideStateChangeListener listener) {
        this.listener = listener;
    }

    public boolean isOpen() {
        return state == STATE_OPEN_LEFT || state == STATE_OPEN_RIGHT;
    }

    /** Opens the menu; isSlideLeft opens it on the right-hand side (the content moves left). */
    public void open(boolean isSlideLeft, boolean isAnimated) {
        moveTo(isSlideLeft ? -1f : 1f, isAnimated);
    }

    public void close(boolean isAnimated) {
        moveTo(0f, isAnimated);
    }

    /** Acts as a tap on the content: an open menu closes. */
    public void performContentTap() {
        if (isOpen()) {
            close(true);
        }
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private View menu() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private int menuWidth() {
        View menu = menu();
        return menu != null && menu.getMeasuredWidth() > 0 ? menu.getMeasuredWidth() : (int) (getWidth() * 0.8f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child == content() ? width : (int) (width * 0.8f);
            LayoutParams lp = child.getLayoutParams();
            if (child != content() && lp != null && lp.width > 0) {
                childWidth = Math.min(lp.width, width);
            }
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == content()) {
                child.layout(0, 0, width, b - t);
            } else if (offset < 0) {
                child.layout(width - child.getMeasuredWidth(), 0, width, b - t);
            } else {
                child.layout(0, 0, child.getMeasuredWidth(), b - t);
            }
        }
        applyOffset();
    }

    private void applyOffset() {
        View content = content();
        if (content != null) {
            content.setTranslationX(offset * menuWidth());
        }
        View menu = menu();
        if (menu != null) {
            menu.setVisibility(offset == 0 ? INVISIBLE : VISIBLE);
        }
    }

    private void setOffset(float newOffset) {
        boolean sideChanged = (offset < 0) != (newOffset < 0);
        offset = newOffset;
        if (sideChanged) {
            requestLayout();
        }
        applyOffset();
        if (listener != null) {
            listener.onSlideOffsetChange(offset);
        }
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            if (listener != null) {
                listener.onSlideStateChange(newState);
            }
        }
    }

    private void moveTo(final float target, boolean animated) {
        if (animator != null) {
            animator.cancel();
        }
        final int endState = target == 0 ? STATE_CLOSE : target < 0 ? STATE_OPEN_RIGHT : STATE_OPEN_LEFT;
        if (!animated || offset == target) {
            setOffset(target);
            setState(endState);
            return;
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
                if (animation.getAnimatedFraction() >= 1f) {
                    setState(endState);
                }
            }
        });
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = event.getY();
                dragging = false;
                // A tap on the shown content belongs to the menu, which then closes.
                return isOpen() && onContent(event.getX());
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    View content = content();
                    if (!isOpen() && content != null && canChildScroll(content, (int) -Math.signum(dx), event.getX(), event.getY())) {
                        return false;
                    }
                    dragging = true;
                    setState(STATE_DRAG);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private boolean onContent(float x) {
        View content = content();
        return content != null && x >= content.getLeft() + content.getTranslationX() && x <= content.getRight() + content.getTranslationX();
    }

    private boolean canChildScroll(View view, int direction, float x, float y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x + view.getScrollX() - child.getLeft();
                float cy = y + view.getScrollY() - child.getTop();
                if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()
                        && canChildScroll(child, direction, cx, cy)) {
                    return true;
                }
            }
        }
        return ScrollDetectors.canScrollHorizontal(view, direction);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    setState(STATE_DRAG);
                }
                if (dragging) {
                    float next = offset + (event.getX() - lastX) / menuWidth();
                    setOffset(Math.max(-1f, Math.min(1f, next)));
                }
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    moveTo(Math.abs(offset) > 0.5f ? Math.signum(offset) : 0f, true);
                } else if (isOpen()) {
                    close(true);
                }
                return true;
            default:
                return true;
        }
    }
}
