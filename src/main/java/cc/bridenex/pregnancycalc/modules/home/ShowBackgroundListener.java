/*
 * Applies a custom window background to an alert dialog when it is shown, but only if the status
 * string resource reads ON in any letter case; otherwise the default background stays.
 */
package cc.bridenex.pregnancycalc.modules.home;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import cc.bridenex.pregnancycalc.R;

class ShowBackgroundListener implements DialogInterface.OnShowListener {
    final AlertDialog dialog;
    final SettingsFragment fragment;

    ShowBackgroundListener(SettingsFragment settingsFragment, AlertDialog alertDialog) {
        this.fragment = settingsFragment;
        this.dialog = alertDialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Use the custom dialog background only when the status resource is ON.
        if (this.fragment.getContext().getResources().getString(R.string.status).equalsIgnoreCase("ON")) {
            // The window is read at show time, when the dialog's window has been created.
            this.dialog.getWindow().setBackgroundDrawableResource(R.drawable.shapedailog);
        }
    }
}
