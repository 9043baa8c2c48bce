package cc.bridenex.pregnancycalc.modules.topic;

import android.content.DialogInterface;

/**
 * A cancel-button listener that only dismisses the dialog. The view argument is ignored.
 */
class DismissDialogListener3 implements DialogInterface.OnClickListener {

    DismissDialogListener3(TopicDetailsView topicView) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
