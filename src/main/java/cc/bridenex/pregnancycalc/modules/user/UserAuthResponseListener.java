/*
 * Handles the server reply to a request made from a BlockCellView. An accepted response posts
 * three events on the default EventBus, each keyed by the cell's user id. A rejected response
 * shows the i_id field error, if one was returned. reset hides progress on the hosting
 * BaseActivity.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.view.ContextThemeWrapper;
import android.widget.Toast;

import app.events.DatedValue;
import app.events.IntegerEvent;
import app.events.UserDateEvent;
import base.BaseActivity;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.db.tables.TUser;
import app.error.ErrorRequestListener;

import com.octo.android.robospice.persistence.exception.SpiceException;

class UserAuthResponseListener extends ErrorRequestListener {

    final BlockCellView cellView;
    final ContextThemeWrapper context;

    UserAuthResponseListener(BlockCellView cellView, ContextThemeWrapper context) {
        this.cellView = cellView;
        this.context = context;
    }

    @Override
    public void reset() {
        ((BaseActivity) context.getBaseContext()).hideProgress();
    }

    @Override
    public void onRequestSuccess(Object result) {
        BaseResponse res = (BaseResponse) result;
        if (BaseResponse.checkResponse(res, cellView.getContext(), true, true, null)) {
            // Stays null when the response has no objects or its first object is not a TUser. The
            // exception is printed, and the events below are still posted with a null user.
            TUser user = null;
            try {
                user = (TUser) res.objects.get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            org.greenrobot.eventbus.EventBus.getDefault().post(new IntegerEvent(cellView.userId));
            org.greenrobot.eventbus.EventBus.getDefault().post(new UserDateEvent(cellView.userId, null, user));
            org.greenrobot.eventbus.EventBus.getDefault().post(new DatedValue(cellView.userId, null));

        }else {
            if(res.mResponseStatus!= null && res.mResponseStatus.errors!= null && !res.mResponseStatus.errors.isEmpty() &&
                    res.mResponseStatus.errors.containsKey("i_id")){
                Toast.makeText(cellView.getContext(), res.mResponseStatus.errors.get("i_id").getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {

    }

}
