/*
 * Dialog button handler that deletes the composer's comment on the server while a progress dialog
 * shows. It shares the fragment's progressDialog, spiceManager and commentId fields. reset always
 * hides the progress, and only an accepted response posts a PageHolder event, closes both dialogs,
 * shows a toast and removes the local row.
 */
package cc.bridenex.pregnancycalc.modules.comments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import app.config.ApiClient;
import app.error.ErrorRequestListener;
import app.events.PageHolder;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.CommentsController;
import cc.bridenex.pregnancycalc.db.tables.TComment;

class DeleteCommentWithProgressListener implements DialogInterface.OnClickListener {
    final CommentDialogFragment dialog;

    DeleteCommentWithProgressListener(CommentDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, int i) {
        // The progress dialog is created once and reused on later clicks;
        // CommentDialogFragment.onDismiss also hides it.
        if (dialog.progressDialog == null) {
            dialog.progressDialog = new ProgressDialog(dialog.getContext());
            dialog.progressDialog.setMessage("\u062c\u0627\u0631\u064a \u0627\u0644\u0627\u0631\u0633\u0627\u0644..");
        }
        if (dialog.progressDialog != null && !dialog.progressDialog.isShowing()) {
            dialog.progressDialog.show();
        }

        // The string argument is "DEL" followed by the id, so commentId 42 gives "DEL42".
        ApiClient.getService(CommentsController.class).deleteComment(dialog.spiceManager, "DEL" + dialog.commentId, dialog.commentId, new ErrorRequestListener() {
            @Override
            public void reset() {
                try {
                    if (dialog.progressDialog != null && dialog.progressDialog.isShowing()) {
                        dialog.progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestSuccess(Object result) {
                if (BaseResponse.checkResponse((BaseResponse) result, dialog.getContext(), true, false, null)) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new PageHolder(dialog.commentId));
                    dialogInterface.dismiss();
                    dialog.dismiss();
                    Toast.makeText(dialog.getContext(), "\u062a\u0645 \u0627\u0644\u062d\u0630\u0641 \u0628\u0646\u062c\u0627\u062d", Toast.LENGTH_LONG).show();
                    // Local deletion runs after the UI has updated; a failure there is only
                    // printed and leaves the dialogs closed.
                    try {
                        TComment.getDaoInstance().deleteById(dialog.commentId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
