/*
 * Answers a permission-rationale request by handing the ShouldRequest to
 * PermissionDialogs.showRationaleDialog; neither the activity nor the fragment is used.
 */
package cc.bridenex.pregnancycalc.modules.comments;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.UtilsTransActivity;

import cc.bridenex.pregnancycalc.utils.PermissionDialogs;

class PermissionRationaleListener implements PermissionUtils.OnRationaleListener {

   PermissionRationaleListener(CommentDialogFragment fragment) {
   }

   @Override
   public void rationale(UtilsTransActivity activity, ShouldRequest shouldRequest) {
      PermissionDialogs.showRationaleDialog(shouldRequest);
   }
}
