/*
 * Positive-button handler of the topic delete dialog. It shows a progress message, sends a delete
 * request for the host activity's topic through the activity's spice manager, and acts only on a
 * response that checkResponse accepts. On success it closes the dialog and the screen, posts
 * events so other screens can drop or reload the topic, and marks the local topic row disabled.
 * reset hides the progress, catching and printing any exception from the activity.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.content.DialogInterface;
import android.widget.Toast;

import app.config.ApiClient;
import app.events.RefreshAllEvent;
import app.events.SyncEvent;
import app.events.ValueHolder;
import app.error.ErrorRequestListener;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.TopicsController;
import cc.bridenex.pregnancycalc.db.tables.TTopic;
import bus.EventBus;
import text.StringBuilderHelper;

class DeleteTopicConfirmListener implements DialogInterface.OnClickListener {

    final HostActivity activity;

    DeleteTopicConfirmListener(HostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {


        activity.showProgress("جاري طلب الحذف..");
        // The request key is "DEL" followed by the activity's topicId, for example DEL42 for id
        // 42, while the id sent as the argument comes from the loaded topic object.
        ApiClient.getService(TopicsController.class).deleteTopic(activity.getSpiceManager(), StringBuilderHelper.newBuilder("DEL").append(activity.topicId).toString(), activity.topic.getPk_i_id(), new ErrorRequestListener() {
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
                // A response that checkResponse rejects leaves the dialog open and the screen in
                // place.
                if (BaseResponse.checkResponse(baseResponse, activity, true, false, null)) {
                    dialogInterface.dismiss();
                    Toast.makeText(activity, "تم الحذف بنجاح", Toast.LENGTH_LONG).show();
                    // Events are posted in this order: a ValueHolder with the deleted topic id,
                    // then a sync event, then, after finish, a refresh-all event.
                    EventBus.getDefault().post(new ValueHolder(activity.topic.getPk_i_id()));
                    EventBus.getDefault().post(new SyncEvent());
                    activity.finish();
                    EventBus.getDefault().post(new RefreshAllEvent());


                    // The local row is marked disabled rather than deleted; a failure here is only
                    // printed because the screen is already finishing.
                    try {
                        activity.topic.setB_enabled(false);
                        TTopic.getDaoInstance().update(activity.topic);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }
}
