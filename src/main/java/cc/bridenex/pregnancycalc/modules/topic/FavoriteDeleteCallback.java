/*
 * Request callback that, when checkResponse accepts the response, takes its first object as a
 * topic, sets it on the host activity and posts a sync event. reset hides the activity's progress
 * bar when one exists.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.view.View;

import app.error.ErrorRequestListener;
import app.events.SvgEnums;
import app.events.SyncEvent;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.db.tables.TTopic;
import bus.EventBus;

class FavoriteDeleteCallback extends ErrorRequestListener {

    final HostActivity activity;

    FavoriteDeleteCallback(HostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void reset() {
        if (activity.progressBar != null) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestSuccess(Object result) {
        BaseResponse baseResponse = (BaseResponse) result;

        if (BaseResponse.checkResponse(baseResponse, activity, true, false, null)) {
            TTopic topic = (TTopic) SvgEnums.firstObject(baseResponse);
            // A response with no first object leaves the activity's topic as it was and posts no
            // sync event.
            if (topic != null) {
                activity.setTopic(topic);
                EventBus.getDefault().post(new SyncEvent());
            }
        }

    }
}
