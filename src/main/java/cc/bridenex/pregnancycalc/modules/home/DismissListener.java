package cc.bridenex.pregnancycalc.modules.home;

import android.content.DialogInterface;

    // Dismisses the important note dialog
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
