package cc.bridenex.pregnancycalc.launcher;

import android.graphics.Bitmap;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * utilcode's view pictures, as they are, with the view each one was drawn from kept for the launcher: in a right-to-left
 * layout ToastUtils shows a picture of its toast's view (its text in a bitmap), and the launcher prints that view's text.
 */
@Implements(className = "com.blankj.utilcode.util.UtilsBridge", isInAndroidSdk = false)
public class ShadowUtilsBridge {
    /** The view last drawn into a picture. */
    static View pictured;

    @Implementation
    protected static Bitmap view2Bitmap(View view) {
        pictured = view;
        return Shadow.directlyOn(ReflectionHelpers.loadClass(ShadowUtilsBridge.class.getClassLoader(), "com.blankj.utilcode.util.UtilsBridge"),
                "view2Bitmap", ClassParameter.from(View.class, view));
    }
}
