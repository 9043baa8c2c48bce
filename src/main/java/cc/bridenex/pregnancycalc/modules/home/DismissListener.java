package cc.bridenex.pregnancycalc.modules.home;

import android.content.DialogInterface;

    // Dismisses the settings dialogs: the important and cycle notes, unsaved date and stop pregnancy
    class DismissListener implements DialogInterface.OnClickListener {

        /**
         * The fragment argument is ignored, so no reference to it is kept.
         */
        DismissListener(BaseHomeFragment fragment) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
