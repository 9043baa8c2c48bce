/*
 * Answers the permission library's rationale step by showing the app's rationale dialog, which is
 * handed the ShouldRequest so the dialog decides whether the request goes ahead; the gallery
 * passed in is not kept.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import cc.bridenex.pregnancycalc.utils.PermissionDialogs;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.UtilsTransActivity;

class PermissionRationaleListener implements PermissionUtils.OnRationaleListener {

    PermissionRationaleListener(ImageGalleryActivity imageGalleryActivity) {
    }

    @Override // com.blankj.utilcode.util.PermissionUtils.OnRationaleListener
    public void rationale(UtilsTransActivity utilsTransActivity, PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
        PermissionDialogs.showRationaleDialog(shouldRequest);
    }
}
