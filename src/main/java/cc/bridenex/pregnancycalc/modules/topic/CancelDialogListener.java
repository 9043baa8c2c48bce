/*
 * Dialog button handler that only dismisses its dialog; the activity passed to the constructor is
 * not kept.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener{

    CancelDialogListener(HostActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        dialogInterface.dismiss();

    }
}
