/*
 * Dialog button listener that only dismisses the dialog it is attached to; the activity argument
 * is not kept.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    DismissClickListener(ProfileActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
