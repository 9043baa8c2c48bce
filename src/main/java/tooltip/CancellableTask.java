/*
 * Shows a hint bubble beside an anchor view. show may first lay a full-screen overlay window over
 * the activity's decor view. It then builds a rounded TextView from config, measures it, places it
 * above or below the anchor and keeps it on screen horizontally. show and cancel share the two
 * PopupWindows and the bubble view. config must be set before show, overlayConfig may stay null,
 * and setPosition takes effect only when called before show.
 */
package tooltip;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A hint bubble shown next to a view over an optional dimmed layer, until cancel() (or a tap on
 * the bubble, when config.dismissOnTap is set).
 */
public class CancellableTask {
    /**
     * Any position other than POSITION_ABOVE puts the bubble below the anchor.
     */
    public static final int POSITION_ABOVE = 0;
    public static final int POSITION_BELOW = 1;

    public TooltipListener listener;
    public TooltipConfig config;
    /**
     * When null, show adds no overlay and aligns the bubble with the anchor's left edge.
     */
    public TooltipOverlayConfig overlayConfig;

    private final Activity activity;
    private int position = POSITION_BELOW;
    private PopupWindow overlayWindow;
    private PopupWindow bubbleWindow;
    private TextView bubble;

    public CancellableTask(Activity activity) {
        this.activity = activity;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void show(View anchor) {
        View root = activity.getWindow().getDecorView();
        if (overlayConfig != null) {
            FrameLayout overlay = new FrameLayout(activity);
            overlay.setBackgroundColor(overlayConfig.overlayColor);
            if (overlayConfig.overlayClickListener != null) {
                overlay.setOnClickListener(overlayConfig.overlayClickListener);
            }
            overlayWindow = new PopupWindow(overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Without blocking or a listener the overlay stays untouchable, so touches pass
            // through to the screen beneath it.
            overlayWindow.setTouchable(overlayConfig.blockTouches || overlayConfig.overlayClickListener != null);
            overlayWindow.showAtLocation(root, Gravity.NO_GRAVITY, 0, 0);
        }

        int padding = dp(12);
        bubble = new TextView(activity);
        bubble.setText(config.text);
        bubble.setTextColor(0xFFFFFFFF);
        bubble.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(config.backgroundColor);
        background.setCornerRadius(dp(8));
        bubble.setBackground(background);
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // maxWidth is a percent of the screen width, capped at 100: 60 on a 1080 px screen gives
        // 648 px, and 0 or less wraps the text.
        int width = config.maxWidth > 0 ? screenWidth * Math.min(config.maxWidth, 100) / 100 : ViewGroup.LayoutParams.WRAP_CONTENT;
        if (config.dismissOnTap) {
            bubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
        }
        bubbleWindow = new PopupWindow(bubble, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        bubbleWindow.setBackgroundDrawable(new ColorDrawable(0));

        // Measured by hand because the window isn't laid out yet. A WRAP_CONTENT width is
        // negative, so the screen width caps the measure instead.
        bubble.measure(View.MeasureSpec.makeMeasureSpec(width > 0 ? width : screenWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int bubbleWidth = bubble.getMeasuredWidth();
        int x = location[0];
        int horizontal = overlayConfig != null ? overlayConfig.gravity : Gravity.START;
        // The mask matches both CENTER and CENTER_HORIZONTAL: an anchor at 100 that is 200 wide,
        // with a 120 px bubble, gives x = 140.
        if ((horizontal & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
            x = location[0] + (anchor.getWidth() - bubbleWidth) / 2;
        }
        // With a 1080 px screen and a 300 px bubble, x = 900 becomes 780. A bubble wider than the
        // screen starts at 0.
        x = Math.max(0, Math.min(x, screenWidth - bubbleWidth));
        int y = position == POSITION_ABOVE ? location[1] - bubble.getMeasuredHeight() : location[1] + anchor.getHeight();
        bubbleWindow.showAtLocation(root, Gravity.NO_GRAVITY, x, y);
    }

    /** The bubble while it is shown, else null. */
    public View getView() {
        return bubble;
    }

    public void cancel() {
        if (bubbleWindow != null) {
            bubbleWindow.dismiss();
            bubbleWindow = null;
        }
        if (overlayWindow != null) {
            overlayWindow.dismiss();
            overlayWindow = null;
        }
        bubble = null;
    }

    /**
     * Converts dips to pixels, truncated: 12 dp at density 2.0 gives 24.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }
}
