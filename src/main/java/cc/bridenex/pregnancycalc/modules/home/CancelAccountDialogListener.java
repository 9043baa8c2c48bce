/*
 * Dialog button handler that only dismisses the dialog; the fragment given to the constructor is
 * not kept.
 */
package cc.bridenex.pregnancycalc.modules.home;

import android.content.DialogInterface;

class CancelAccountDialogListener implements DialogInterface.OnClickListener {
    CancelAccountDialogListener(SettingsFragment settingsFragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
