package zoom;

import android.view.GestureDetector;
import android.view.MotionEvent;

import newline.base.Utils.zoomable.ZoomableDraweeView;

/**
 * Tap listener of a gallery page: a double tap zooms the picture in twofold at the tapped point,
 * or back out when it is already zoomed.
 */
public class ZoomListener extends GestureDetector.SimpleOnGestureListener {
    private final ZoomableDraweeView view;

    public ZoomListener(ZoomableDraweeView view) {
        this.view = view;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (view.getScaleFactor() > 1f) {
            view.zoomTo(1f, e.getX(), e.getY());
        } else {
            view.zoomTo(2f, e.getX(), e.getY());
        }
        return true;
    }
}
