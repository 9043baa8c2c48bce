/*
 * Dialog button listener whose only action is dismissing the clicked dialog; the constructor
 * argument is not stored.
 */
package cc.bridenex.pregnancycalc.modules.comments;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    CancelDialogListener(CommentCellView view) {

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
