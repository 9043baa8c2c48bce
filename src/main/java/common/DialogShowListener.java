package common;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import cc.bridenex.pregnancycalc.R;

/**
 * Gives the dialog the app's dialog background when it shows, as ShowBackgroundListener does for
 * the settings screen (only while the "status" resource is ON).
 */
public class DialogShowListener implements DialogInterface.OnShowListener {
    final AlertDialog dialog;

    public DialogShowListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        if (dialog.getContext().getResources().getString(R.string.status).equalsIgnoreCase("ON")) {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.shapedailog);
        }
    }
}
