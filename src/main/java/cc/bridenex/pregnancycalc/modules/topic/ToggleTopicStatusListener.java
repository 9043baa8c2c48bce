/*
 * Positive-button handler of the comments dialog that flips the host topic's status between 1 and
 * 2 on the server. It shows progress, sends the topic id with the new status, and on an accepted
 * response dismisses the dialog and refreshes the view. It then stores the returned topic in the
 * activity, rebinds the topic header and posts a value event with the topic id and new status.
 * reset hides the progress, catching and printing any exception.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.content.DialogInterface;
import android.widget.Toast;

import app.config.ApiClient;
import app.config.AppEventBus;
import app.error.ErrorRequestListener;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.TopicsController;
import cc.bridenex.pregnancycalc.db.tables.TTopic;
import text.StringBuilderHelper;

import java.util.HashMap;
import java.util.Map;

class ToggleTopicStatusListener implements DialogInterface.OnClickListener {

    final HostActivity activity;

    ToggleTopicStatusListener(HostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int k) {
        activity.showProgress("جاري الارسال...");

        // Status 1 becomes 2, and every other value becomes 1, so a topic with status 2 or 3 is
        // sent 1.
        int newStatus = 2;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("i_id", activity.topicId);
        if (activity.topic.getI_status() == 1) {
            newStatus = 2;
        } else {
            newStatus = 1;
        }

        params.put("i_status", newStatus);

        // The request key is "Close" followed by the topic id, for example Close42.
        ApiClient.getService(TopicsController.class).editTopic(activity.getSpiceManager(), StringBuilderHelper.newBuilder("Close").append(activity.topicId).toString(), params, new ErrorRequestListener() {
            @Override
            public void reset() {
                try {
                    activity.hideProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestSuccess(Object result) {
                BaseResponse baseResponse = (BaseResponse) result;


                // A rejected response leaves the dialog open and the topic unchanged.
                if (BaseResponse.checkResponse(baseResponse, activity, true, false, null)) {
                    dialogInterface.dismiss();
                    Toast.makeText(activity, "تمة العملية بنجاح", Toast.LENGTH_LONG).show();

                    // The view is refreshed before and after the topic is replaced, so it updates
                    // even if reading the returned topic fails.
                    activity.refreshView();

                    try {
                        // An empty object collection makes next() throw; the catch prints it and
                        // the old topic stays in place.
                        TTopic topic = (TTopic) baseResponse.getObjects().iterator().next();
                        if (topic != null) {
                            activity.topic = topic;
                            activity.topicHolder.bind(topic);
                            activity.refreshView();

                            (new AppEventBus.ValueEvent(topic.getPk_i_id(), topic.getI_status())).post();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }
}
