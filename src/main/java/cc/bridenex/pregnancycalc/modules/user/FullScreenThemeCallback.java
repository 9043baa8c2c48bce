/*
 * Theme callback for PermissionUtils that makes the permission-request activity full screen as
 * soon as it is created; the dialog passed in is not kept.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.app.Activity;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;

class FullScreenThemeCallback implements PermissionUtils.ThemeCallback {

    FullScreenThemeCallback(AvatarPickerDialog dialog) {
    }

    @Override
    public void onActivityCreate(Activity activity) {
        ScreenUtils.setFullScreen(activity);
    }
}
