/*
 * Click listener for a dialog button that takes no action; the cell passed in is ignored.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    EmptyDialogClickListener(UserCellView cell) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
