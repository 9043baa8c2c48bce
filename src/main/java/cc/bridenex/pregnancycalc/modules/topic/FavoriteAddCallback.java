package cc.bridenex.pregnancycalc.modules.topic;

import android.view.View;

import app.events.SvgEnums;
import app.events.SyncEvent;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.db.tables.TTopic;
import app.error.ErrorRequestListener;

/**
 * Hides the progress bar when the request finishes and binds the returned topic.
 */
class FavoriteAddCallback extends ErrorRequestListener {

    final HostActivity screen;

    FavoriteAddCallback(HostActivity hostActivity) {
        this.screen = hostActivity;
    }

    @Override
    public void reset() {
        if (screen.progressBar != null) screen.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onRequestSuccess(Object o) {
        final BaseResponse response = (BaseResponse) o;
        // Binding and the SyncEvent happen only when the check passes and a topic came back; the
        // event follows binding.
        if (BaseResponse.checkResponse(response, screen, true, false, null)) {
            TTopic topic = (TTopic) SvgEnums.firstObject(response);
            if (topic != null) {
                screen.bindTopic(topic);
                org.greenrobot.eventbus.EventBus.getDefault().post(new SyncEvent());
            }
        }
    }
}
