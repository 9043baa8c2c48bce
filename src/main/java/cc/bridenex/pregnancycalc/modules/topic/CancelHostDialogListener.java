package cc.bridenex.pregnancycalc.modules.topic;

import android.content.DialogInterface;

/**
 * Negative-button handler for the topic status, move and comment delete dialogs. It only
 * dismisses the dialog.
 */
class CancelHostDialogListener implements DialogInterface.OnClickListener {

    CancelHostDialogListener(HostActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
