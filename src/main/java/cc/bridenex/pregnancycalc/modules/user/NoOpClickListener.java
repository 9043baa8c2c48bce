/*
 * Dialog button listener that does nothing, leaving the dialog's own default behavior; the
 * activity argument is unused.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {

    NoOpClickListener(ProfileActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
