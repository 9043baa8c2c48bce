/*
 * Theme callback for the permission request screen that makes that activity full screen when it is
 * created; the fragment argument is not kept.
 */
package cc.bridenex.pregnancycalc.modules.comments;

import android.app.Activity;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;

class FullScreenThemeCallback implements PermissionUtils.ThemeCallback {
    FullScreenThemeCallback(CommentDialogFragment fragment) {

    }

    @Override
    public void onActivityCreate(Activity activity) {
        ScreenUtils.setFullScreen(activity);
    }
}
