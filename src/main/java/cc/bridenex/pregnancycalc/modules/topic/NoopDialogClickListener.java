/*
 * Dialog button listener that ignores its host activity argument and does nothing when clicked.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.content.DialogInterface;

class NoopDialogClickListener implements DialogInterface.OnClickListener {

    NoopDialogClickListener(HostActivity ctx) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
