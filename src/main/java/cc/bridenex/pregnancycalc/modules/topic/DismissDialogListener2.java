package cc.bridenex.pregnancycalc.modules.topic;

import android.content.DialogInterface;

/**
 * Negative-button handler for the topic status, move and comment delete dialogs. It only
 * dismisses the dialog.
 */
class DismissDialogListener2 implements DialogInterface.OnClickListener {

    DismissDialogListener2(HostActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
