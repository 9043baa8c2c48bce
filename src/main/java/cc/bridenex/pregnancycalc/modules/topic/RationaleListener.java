/*
 * Delegates the permission rationale step to the app's rationale dialog, handing it the
 * ShouldRequest for the pending request.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import cc.bridenex.pregnancycalc.utils.PermissionDialogs;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.UtilsTransActivity;

class RationaleListener implements PermissionUtils.OnRationaleListener {
    RationaleListener(TopicFormActivity topicFormActivity) {
    }

    @Override
    public void rationale(final UtilsTransActivity activity, final ShouldRequest shouldRequest) {
        PermissionDialogs.showRationaleDialog(shouldRequest);
    }
}
