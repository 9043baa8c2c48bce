/*
 * Handles the server reply to a follow request made from a FollowCellView. An accepted response
 * shows the server message, marks the cell as following, stores a follow date on its user and
 * redraws the buttons. It then posts a UserEvent for the user the server returned, if there is
 * one. A rejected response shows only the server's error for the i_id field, when present. reset
 * hides the progress indicator on the hosting ProfileActivity.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.view.ContextThemeWrapper;
import android.widget.Toast;

import app.events.PregnancyApp;
import app.events.UserEvent;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.db.tables.TUser;
import app.error.ErrorRequestListener;

import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.Date;

class FollowResponseListener extends ErrorRequestListener {

    final FollowCellView cellView;
    final ContextThemeWrapper context;

    FollowResponseListener(FollowCellView cellView, ContextThemeWrapper context) {
        this.cellView = cellView;
        this.context = context;
    }

    /**
     * The wrapper's base context must be a ProfileActivity, or this cast throws.
     */
    @Override
    public void reset() {
        ((ProfileActivity) context.getBaseContext()).hideProgress();
    }

    @Override
    public void onRequestSuccess(Object result) {
        BaseResponse res = (BaseResponse) result;
        if (BaseResponse.checkResponse(res, cellView.getContext(), true, true, null)) {
            try {
                Toast.makeText(PregnancyApp.appContext, res.mResponseStatus.getMessage(),
                        Toast.LENGTH_SHORT).show();

                cellView.following = true;
                // Uses the follow date from the first object the server returned; when there are
                // no objects, the current time is stored instead.
                cellView.user.setDt_following_date(res.getObjects() != null && res.getObjects().size() > 0 ? ((TUser) res.getObjects().get(0)).getDt_following_date() : new Date());
                cellView.updateButtons();

                if (res.getObjects() != null && res.getObjects().size() > 0) {
                    new UserEvent((TUser) res.getObjects().get(0)).post();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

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
