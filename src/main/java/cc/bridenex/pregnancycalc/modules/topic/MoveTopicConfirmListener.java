/*
 * Positive-button handler of the move-topic dialog. It sends an update for the current topic with
 * b_ticket set to false, showing progress until reset hides it. On an accepted response carrying a
 * topic, it shows a success toast, may drop one pending option from the activity, and closes the
 * screen.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import app.error.ErrorRequestListener;
import app.events.SvgEnums;
import app.config.ApiClient;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.TopicsController;
import cc.bridenex.pregnancycalc.db.tables.TTopic;

import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.LinkedHashMap;
import java.util.Map;

class MoveTopicConfirmListener implements DialogInterface.OnClickListener {

    final HostActivity activity;

    MoveTopicConfirmListener(HostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Raw map with insertion order kept; both values are strings, the id turned into text by
        // concatenation, so id 7 becomes "7".
        Map params = new LinkedHashMap<>();

        String topicId = "" + activity.topic.getPk_i_id();
        params.put("i_id", topicId);
        String ticket = "false";
        params.put("b_ticket", ticket);

        activity.showProgress("جاري الارسال...");


        ApiClient.getService(TopicsController.class).putTopic(activity.getSpiceManager(), params, new ErrorRequestListener() {
            @Override
            public void reset() {
                activity.hideProgress();
            }

            @Override
            public void showError(SpiceException spiceException, Context context) {
                super.showError(spiceException, context);
            }

            @Override
            public void onRequestSuccess(Object result) {
                BaseResponse baseResponse = (BaseResponse) result;


                // The fourth checkResponse argument is true here, while the delete and status
                // handlers pass false.
                if (BaseResponse.checkResponse(baseResponse, activity, true, true, null)) {
                    TTopic topic = (TTopic) SvgEnums.firstObject(baseResponse);
                    if (topic != null) {

                        Toast.makeText(activity, "تم التعديل بنجاح", Toast.LENGTH_LONG).show();
                        // When the returned topic has its ticket flag off, the option with that
                        // label is removed from the activity's pendingOptions.
                        if (!topic.isB_ticket()) {

                            activity.pendingOptions.remove("نقل للعام");
                        }

                        activity.finish();
                    } else {
                        // A passing response with no topic object shows an error toast and keeps
                        // the screen open.
                        Toast.makeText(activity, "حدثت مشكلة أثناء التعديل", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
}
