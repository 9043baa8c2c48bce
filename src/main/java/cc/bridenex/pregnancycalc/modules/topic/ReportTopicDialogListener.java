/*
 * Handles confirmation of a topic report: it closes the dialog, shows a progress indicator on the
 * hosting activity and sends the report request for the view's current topic. The view's context
 * must be a BaseActivity, since both the progress calls and the request's spice manager come from
 * it.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.content.Context;
import android.content.DialogInterface;

import app.config.ApiClient;
import app.error.ErrorRequestListener;

import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.TopicsController;

import com.octo.android.robospice.persistence.exception.SpiceException;

import base.BaseActivity;

class ReportTopicDialogListener implements DialogInterface.OnClickListener {

    final TopicDetailsView topicView;

    ReportTopicDialogListener(TopicDetailsView topicView) {

        this.topicView = topicView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ((BaseActivity) topicView.getContext()).showProgress("جاري الارسال...");
        // The topic id is the one stored by bind; the fixed value 3 is passed through unchanged.
        ApiClient.getService(TopicsController.class).reportTopic(((BaseActivity) topicView.getContext()).getSpiceManager(), topicView.topicId, 3, new ErrorRequestListener() {
            @Override
            public void reset() {
                ((BaseActivity) topicView.getContext()).hideProgress();
            }

            @Override
            public void showError(SpiceException spiceException, Context showError) {
                super.showError(spiceException, showError);
            }

            @Override
            public void onRequestSuccess(Object object) {

                BaseResponse response = (BaseResponse) object;

                // A null response shows nothing; otherwise the status code handles the server's
                // message for the user.
                if (response != null) {
                    response.mResponseStatus.getCode().handle(topicView.getContext(), response.mResponseStatus.getMessage(), true);

                }

            }
        });
    }
}
