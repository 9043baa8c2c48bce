/*
 * Dialog button listener that just dismisses the dialog it was clicked in; its constructor does
 * not keep its argument.
 */
package cc.bridenex.pregnancycalc.modules.comments;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {
    CloseDialogListener(CommentCellView view) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
