/*
 * Dialog button handler that does nothing; its ViewMenu argument is ignored.
 */
package cc.bridenex.pregnancycalc.modules.home;

import android.content.DialogInterface;

class NoopClickListener implements DialogInterface.OnClickListener {

    NoopClickListener(ViewMenu viewMenu) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
