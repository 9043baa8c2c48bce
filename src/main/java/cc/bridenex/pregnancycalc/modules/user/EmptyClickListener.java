/*
 * Dialog button handler that ignores both the activity passed to its constructor and every click
 * it receives.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.content.DialogInterface;

/**
 * Dialog button listener that does nothing.
 */
class EmptyClickListener implements DialogInterface.OnClickListener {
    EmptyClickListener(ProfileActivity owner) {
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
