/*
 * Dialog-button handler that deletes the cell's comment, identified by commentId, on the server.
 * It shows a progress message before sending and hides it in reset. When checkResponse accepts the
 * reply, it posts a PageHolder with that id on the greenrobot default bus and removes the matching
 * local TComment row. The cell's context must be a BaseActivity.
 */
package cc.bridenex.pregnancycalc.modules.comments;

import android.content.DialogInterface;

import app.config.ApiClient;
import app.error.ErrorRequestListener;
import app.events.PageHolder;
import base.BaseActivity;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.CommentsController;
import cc.bridenex.pregnancycalc.db.tables.TComment;

class DeleteCommentListener implements DialogInterface.OnClickListener {
    final CommentCellView view;

    DeleteCommentListener(CommentCellView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ((BaseActivity) view.getContext()).showProgress("\u062c\u0627\u0631\u064a \u0627\u0644\u0627\u0631\u0633\u0627\u0644..");

        // The request tag is the id with a DEL prefix: commentId 42 gives "DEL42".
        ApiClient.getService(CommentsController.class).deleteComment(((BaseActivity) view.getContext()).getSpiceManager(), "DEL" + view.commentId, view.commentId, new ErrorRequestListener() {
            @Override
            public void reset() {
                // Any failure while hiding progress is printed, not thrown, so the request
                // callback cannot crash.
                try {
                    ((BaseActivity) view.getContext()).hideProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestSuccess(Object result) {
                // The event is posted before the local row is removed, and a failed local delete
                // is only printed, so subscribers run either way.
                if (BaseResponse.checkResponse((BaseResponse) result, view.getContext(), true, false, null)) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new PageHolder(view.commentId));
                    try {
                        TComment.getDaoInstance().deleteById(view.commentId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
