/*
 * Closes the report confirmation dialog when its button is pressed; the view passed to the
 * constructor is not kept.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.content.DialogInterface;

class CancelReportDialogListener implements DialogInterface.OnClickListener {

    CancelReportDialogListener(TopicDetailsView topicView) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
