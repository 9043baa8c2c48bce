/*
 * Show listener that gives an alert dialog a soft gray window background when the is_day_time
 * string resource equals "ON", ignoring case; otherwise the theme's background stays.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import cc.bridenex.pregnancycalc.R;

class ShowBackgroundListener implements DialogInterface.OnShowListener {

    final ProfileActivity activity;
    final AlertDialog dialog;

    ShowBackgroundListener(ProfileActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialog1) {
        if (activity.getResources().getString(R.string.is_day_time).equalsIgnoreCase("ON")) {
            // Acts on the dialog stored at construction, not on the one passed to onShow.
            dialog.getWindow().setBackgroundDrawableResource(R.color.soft_gray_background);
        }
    }
}
