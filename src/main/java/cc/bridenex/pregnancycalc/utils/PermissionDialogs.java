/*
 * Shows two blocking permission dialogs on whichever activity is on top. One sends the user to the
 * app's system settings page, and the other asks whether a refused permission request should be
 * tried again. Both return silently when there is no top activity, and neither can be dismissed
 * without pressing a button.
 */
package cc.bridenex.pregnancycalc.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;

public class PermissionDialogs {

  public static void showPermissionSettingsDialog() {
    Activity topActivity = ActivityUtils.getTopActivity();
    if(topActivity == null) return;

    new AlertDialog.Builder(topActivity)
        .setTitle(android.R.string.dialog_alert_title)
        .setMessage("نحن بحاجة إلى بعض الأذونات التي رفضتها أو فشل النظام في تنفيذها ، يرجى ضبطه يدويًا من صفحة اعدادات التطبيق ، وإلا لا يمكن استخدام الوظيفة بشكل طبيعي!")
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Opens this app's details page in system settings, where permissions can be granted
            // by hand.
            PermissionUtils.launchAppDetailsSettings();
          }
        }
        )
        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
          }
        })
        .setCancelable(false)
        .create()
        .show();
  }

  /**
   * Answers the ShouldRequest handle from PermissionUtils: OK passes true so the request runs
   * again, and cancel passes false.
   */
  public static void showRationaleDialog(final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
    Activity topActivity = ActivityUtils.getTopActivity();
    if(topActivity == null) return;

    // The dialog is not cancelable, so back or an outside tap can't close it before shouldRequest
    // gets an answer.
    new AlertDialog.Builder(topActivity)
        .setTitle(android.R.string.dialog_alert_title)
        .setMessage("لقد رفضت لنا التقدم بطلب للحصول على إذن ، يرجى الموافقة على الترخيص ، وإلا لا يمكن استخدام الوظيفة بشكل طبيعي!")
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            shouldRequest.again(true);
          }
        })
        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            shouldRequest.again(false);
          }
        })
        .setCancelable(false)
        .create()
        .show();
  }
}
