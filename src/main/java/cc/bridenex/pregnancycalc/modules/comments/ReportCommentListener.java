/*
 * Dialog button handler that reports a comment cell's comment: it closes the dialog, shows
 * progress on the hosting BaseActivity and sends the report with the cell's commentId and the
 * value 1. The cell's context must be a BaseActivity; reset hides the progress, and no success
 * handling is done here.
 */
package cc.bridenex.pregnancycalc.modules.comments;

import android.content.DialogInterface;

import app.config.ApiClient;
import app.error.ErrorRequestListener;
import base.BaseActivity;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.CommentsController;

class ReportCommentListener implements DialogInterface.OnClickListener {
    final CommentCellView view;

    ReportCommentListener(CommentCellView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        ((BaseActivity) view.getContext()).showProgress("\u062c\u0627\u0631\u064a \u0627\u0644\u0627\u0631\u0633\u0627\u0644...");
        ApiClient.getService(CommentsController.class).report(((BaseActivity) view.getContext()).getSpiceManager(), view.commentId, 1, new ErrorRequestListener<BaseResponse>() {
            @Override
            public void reset() {
                ((BaseActivity) view.getContext()).hideProgress();
            }
        });
    }
}
