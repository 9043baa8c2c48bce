/*
 * Handles the confirm button of a topic-delete dialog by disabling the host activity's current
 * topic on the server. It posts the topic id on the EventBus, shows progress, then sends disItem
 * with b_enabled false; reset hides the progress again. On an accepted response it deletes the
 * local row and finishes the activity. The topic is read from activity.topic at click time, not
 * when the listener is built.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.content.Context;
import android.content.DialogInterface;

import app.config.ApiClient;
import app.error.ErrorRequestListener;
import bus.EventBus;

import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.AdminController;
import cc.bridenex.pregnancycalc.db.tables.TTopic;

import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.LinkedHashMap;
import java.util.Map;

class TopicDeleteClickListener implements DialogInterface.OnClickListener{
    /**
     * Supplies the topic, progress UI, spice manager and finish that the click uses.
     */
    final HostActivity activity;

    TopicDeleteClickListener(HostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The topic id is posted (to the lists' removeIndex) before the request goes out, so it fires even when the
        // server call later fails.
        EventBus.getInstance().post(Integer.valueOf(activity.topic.getPk_i_id()));

        activity.showProgress("جاري الارسال...");

        Map<String, String> params = new LinkedHashMap<>();
        params.put("i_topic_id", "" + activity.topic.getPk_i_id());
        params.put("b_enabled", "false");

        ApiClient.getService(AdminController.class).disItem(activity.getSpiceManager(),
                                                            params, new ErrorRequestListener() {

            @Override
            public void reset() {
                activity.hideProgress();
            }

            @Override
            public void showError(SpiceException spiceException, Context context) {
                super.showError(spiceException, context);
            }

            @Override
            public void onRequestSuccess(Object o) {

                if (BaseResponse.checkResponse((BaseResponse) o, activity, true, false, null)) {

                    try {

                        // A failed local delete is only printed; the activity still finishes
                        // below.
                        TTopic.getDaoInstance().deleteById(activity.topic.getPk_i_id());

                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    // finish sits outside the try, so the screen closes whenever the server
                    // accepted the request.
                    activity.finish();

                }
            }
        });
    }
}
