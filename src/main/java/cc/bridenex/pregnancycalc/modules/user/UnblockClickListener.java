/*
 * Handles a dialog button press by sending an unblock request for the profile's user through
 * UsersController, with a progress indicator shown until reset runs. On a response that
 * BaseResponse.checkResponse accepts, the first returned object is read as a TUser. Its blocking
 * date is copied onto the activity's user and two events carrying that date are posted on the
 * EventBus singleton. The profile is then refreshed and the server's message is shown as a toast.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.content.DialogInterface;
import android.widget.Toast;

import bus.EventBus;
import app.config.ApiClient;
import app.error.ErrorRequestListener;
import app.events.DatedValue;
import app.events.UserDateEvent;

import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.UsersController;
import cc.bridenex.pregnancycalc.db.tables.TUser;

import com.octo.android.robospice.persistence.exception.SpiceException;

class UnblockClickListener implements DialogInterface.OnClickListener {
    final ProfileActivity owner;

    UnblockClickListener(ProfileActivity owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.showProgress("جاري الارسال");
        // The user id is sent as a string by concatenating it with an empty string.
        ApiClient.getService(UsersController.class).unBlockUSerContent("", owner.getSpiceManager(), owner.user.getPk_i_id() + "", new ErrorRequestListener() {
            @Override
            public void reset() {
                owner.hideProgress();
            }

            @Override
            public void onRequestSuccess(Object o) {
                BaseResponse response = (BaseResponse) o;
                if (BaseResponse.checkResponse(response, owner, true, true, null)) {
                    TUser item = null;
                    // An empty object list, or a first object that is not a TUser, lands here and
                    // leaves item null, so the method returns before the user is changed.
                    try {
                        item = (TUser) response.getObjects().get(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (item == null) {
                        return;
                    }
                    owner.user.setDt_blocking_date(((TUser) response.getObjects().get(0)).getDt_blocking_date());
                    EventBus.getInstance().post(new UserDateEvent(owner.user.getPk_i_id(), ((TUser) response.getObjects().get(0)).getDt_blocking_date(), item));
                    EventBus.getInstance().post(new DatedValue(owner.user.getPk_i_id(), ((TUser) response.getObjects().get(0)).getDt_blocking_date()));
                    ProfileActivity.refreshIfLoaded(owner);
                    Toast.makeText(owner, response.mResponseStatus.getMessage(), Toast.LENGTH_LONG).show();


                }

            }

            @Override
            public void onRequestFailure(SpiceException exception) {

            }
        });

    }
}
