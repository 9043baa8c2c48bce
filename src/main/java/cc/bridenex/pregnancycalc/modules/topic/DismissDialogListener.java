/*
 * Dialog button listener that only dismisses the dialog; the topic cell given to the constructor
 * is not kept.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    DismissDialogListener(TopicCellView topicCellView) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
