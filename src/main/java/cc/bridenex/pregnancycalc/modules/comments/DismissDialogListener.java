/*
 * Cancel-button handler that only dismisses the dialog; the cell given to its constructor is not
 * kept.
 */
package cc.bridenex.pregnancycalc.modules.comments;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    DismissDialogListener(CommentCellView comment) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
