/*
 * Dialog-button handler that deletes the cell's reply, childCommentId, on the server, with
 * progress shown until reset. On an accepted response it posts a CountHolder on the app's own
 * bus.EventBus and shows a success toast. It then clears the reply input and removes the reply's
 * local TComment row. The cell's context must be a BaseActivity, and replyInput must already be
 * bound by the time the response arrives.
 */
package cc.bridenex.pregnancycalc.modules.comments;

import android.content.DialogInterface;
import android.widget.Toast;

import base.BaseActivity;
import bus.EventBus;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.CommentsController;
import cc.bridenex.pregnancycalc.db.tables.TComment;
import app.events.CountHolder;
import app.error.ErrorRequestListener;
import app.config.ApiClient;

class DeleteReplyListener implements DialogInterface.OnClickListener {
    final CommentCellView cellView;

    DeleteReplyListener(CommentCellView comment) {
        this.cellView = comment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((BaseActivity)(cellView.getContext())).showProgress("\u062c\u0627\u0631\u064a \u0627\u0644\u062c\u0630\u0641...");
        // The tag is the reply id with a DEL prefix: childCommentId 7 gives "DEL7".
        ApiClient.getService(CommentsController.class).deleteComment(((BaseActivity)(cellView.getContext())).getSpiceManager(),"DEL" + cellView.childCommentId,cellView.childCommentId, new ErrorRequestListener() {
            @Override
            public void reset() {
                try {
                    ((BaseActivity)(cellView.getContext())).hideProgress();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestSuccess(Object response) {
                if (BaseResponse.checkResponse((BaseResponse) response, cellView.getContext(), true, false, null)) {
                    // The event carries the parent commentId, not the deleted reply's id, so
                    // subscribers are keyed by the parent comment.
                    EventBus.getInstance().post(new CountHolder(cellView.commentId));

                    Toast.makeText(cellView.getContext(), "\u062a\u0645 \u0627\u0644\u062d\u0630\u0641 \u0628\u0646\u062c\u0627\u062d", Toast.LENGTH_LONG).show();
                    cellView.replyInput.setText("");
                    try {
                        // The local row is removed last, after the UI updates; a failure here is
                        // printed and leaves the bus event and toast in place.
                        TComment.getDaoInstance().deleteById(cellView.childCommentId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
