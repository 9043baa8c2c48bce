/*
 * Dialog click handler that dismisses its dialog and does nothing else; the activity it receives
 * is not stored.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener{

    CloseDialogListener(HostActivity activity) {
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        dialogInterface.dismiss();
    }
}
