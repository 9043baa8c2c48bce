package cc.bridenex.pregnancycalc.modules.topic;

import android.app.Activity;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;

/**
 * Puts the activity created for the permission request into full screen as soon as it is created.
 * Serves the gallery and the topic form.
 */
class FullScreenThemeCallback implements PermissionUtils.ThemeCallback {

    FullScreenThemeCallback(ImageGalleryActivity imageGalleryActivity) {
    }

    /**
     * Makes the permission helper's transient activity full screen as soon as it is created.
     */
    FullScreenThemeCallback(TopicFormActivity topicFormActivity) {

    }

    @Override // com.blankj.utilcode.util.PermissionUtils.ThemeCallback
    public void onActivityCreate(Activity activity) {
        ScreenUtils.setFullScreen(activity);
    }
}
