/*
 * Handles the server reply to an unfollow request from a FollowCellView, mirroring the follow
 * case. An accepted response shows the server message, clears the user's follow date, marks the
 * cell as not following and redraws its buttons. It also posts a UserEvent when the server
 * returned a user. A rejected response shows only the i_id field error, when present.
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

class UnfollowResponseListener extends ErrorRequestListener {

    final FollowCellView cellView;
    final ContextThemeWrapper context;

    UnfollowResponseListener(FollowCellView cellView, ContextThemeWrapper context) {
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
            // Any exception inside these steps is printed and the remaining steps are skipped, so
            // a failing toast would leave the cell unchanged.
            try {
                Toast.makeText(PregnancyApp.appContext, res.mResponseStatus.getMessage(),
                        Toast.LENGTH_SHORT).show();
                cellView.user.setDt_following_date(null);
                cellView.following = false;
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
