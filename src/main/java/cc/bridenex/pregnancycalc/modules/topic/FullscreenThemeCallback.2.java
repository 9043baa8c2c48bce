package cc.bridenex.pregnancycalc.modules.topic;

import android.app.Activity;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;

/**
 * Makes the permission helper's transient activity full screen as soon as it is created.
 */
class FullscreenThemeCallback implements PermissionUtils.ThemeCallback {

   FullscreenThemeCallback(TopicFormActivity topicFormActivity) {

   }

    @Override
    public void onActivityCreate(Activity activity) {
        ScreenUtils.setFullScreen(activity);
    }
}
