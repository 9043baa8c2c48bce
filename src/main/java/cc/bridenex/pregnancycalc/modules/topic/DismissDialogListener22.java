package cc.bridenex.pregnancycalc.modules.topic;

import android.content.DialogInterface;

/**
 * Negative-button handler for the status dialog. It only dismisses the dialog.
 */
class DismissDialogListener22 implements DialogInterface.OnClickListener{

    DismissDialogListener22(HostActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
