// Stand-in for SlideMenu's ScrollDetectors (ke.tang.slidemenu, a GitHub library with no Maven
// artifact; the repo holds its ScrollDetectorFactory): tells whether a view under the finger can
// still scroll sideways, so that SlideMenu leaves such drags to it.
package ke.tang.slidemenu.utils;

import android.view.View;

public class ScrollDetectors {

    public interface ScrollDetector {
        /** direction: negative for scrolling towards the start, positive towards the end. */
        boolean canScrollHorizontal(View view, int direction);
    }

    private static ScrollDetectorFactory factory;

    public static void setScrollDetectorFactory(ScrollDetectorFactory scrollDetectorFactory) {
        factory = scrollDetectorFactory;
    }

    public static boolean canScrollHorizontal(View view, int direction) {
        ScrollDetector detector = factory != null ? factory.newScrollDetector(view) : null;
        return detector != null ? detector.canScrollHorizontal(view, direction) : view.canScrollHorizontally(direction);
    }
}
