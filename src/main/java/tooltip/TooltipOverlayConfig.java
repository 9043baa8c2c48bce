package tooltip;

import android.view.View;

/** The dimmed layer behind a hint bubble, and where the bubble sits across the anchor. */
public class TooltipOverlayConfig {
    public boolean blockTouches;
    public int overlayColor;
    public int gravity;
    public View.OnClickListener overlayClickListener;
}
