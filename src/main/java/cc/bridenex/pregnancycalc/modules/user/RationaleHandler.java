/*
 * Shows the shared rationale dialog when a permission needs explaining, handing it the
 * ShouldRequest that continues or cancels the request; the constructor's dialog argument is not
 * kept.
 */
package cc.bridenex.pregnancycalc.modules.user;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.UtilsTransActivity;

import cc.bridenex.pregnancycalc.utils.PermissionDialogs;

class RationaleHandler implements PermissionUtils.OnRationaleListener {
    RationaleHandler(AvatarPickerDialog dialog) {
    }

    @Override
    public void rationale(UtilsTransActivity activity, PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
        PermissionDialogs.showRationaleDialog(shouldRequest);
    }
}
