/*
 * Factory that creates a ScrollDetector for a given View.
 */
package ke.tang.slidemenu.utils;

import android.view.View;

public interface ScrollDetectorFactory {
    ScrollDetectors.ScrollDetector newScrollDetector(View view);
}
