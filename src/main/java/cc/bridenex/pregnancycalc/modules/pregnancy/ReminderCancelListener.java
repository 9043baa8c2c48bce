/*
 * Dialog button listener that only dismisses the dialog; the reminder dialog passed to the
 * constructor is not kept.
 */
package cc.bridenex.pregnancycalc.modules.pregnancy;

import android.content.DialogInterface;

class ReminderCancelListener implements DialogInterface.OnClickListener {
    ReminderCancelListener(ReminderDialogFragment dialog) {
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
