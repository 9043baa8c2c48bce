/*
 * Dialog button listener that asks the server to block a user's content and then spreads the new
 * blocking date. onClick shows a progress message and sends the request through the activity's
 * SpiceManager; the anonymous ErrorRequestListener hides the loading indicator in reset. On
 * success it writes the returned dt_blocking_date into activity.user and posts a UserDateEvent and
 * a DatedValue on the default EventBus. It then refreshes the profile and toasts the server's
 * message.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.content.DialogInterface;
import android.widget.Toast;

import app.config.ApiClient;
import app.error.ErrorRequestListener;
import app.events.DatedValue;
import app.events.UserDateEvent;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.UsersController;
import cc.bridenex.pregnancycalc.db.tables.TUser;

import com.octo.android.robospice.persistence.exception.SpiceException;

class BlockUserClickListener implements DialogInterface.OnClickListener {

    final ProfileActivity activity;
    final int userId;

    /**
     * Defaults the target to the profile's own user; activity.user must already be set, since its
     * id is read here and fixed in userId.
     */
    BlockUserClickListener(ProfileActivity activity) {
        this(activity, activity.user.getPk_i_id());
    }

    BlockUserClickListener(ProfileActivity activity, int userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showProgress("جاري الارسال");
        // The id is sent as a string in two argument positions, and the which argument (the button
        // pressed) is not used.
        ApiClient.getService(UsersController.class).blockUSerContent("", activity.getSpiceManager(), userId + "", userId + "", new ErrorRequestListener() {
            @Override
            public void reset() {
                activity.hideLoading();
            }

            @Override
            public void onRequestSuccess(Object o) {
                BaseResponse response = (BaseResponse) o;
                if (BaseResponse.checkResponse(response, activity, true, true, null)) {
                    // An accepted response with no objects ends here, so no events are posted and
                    // the profile is not refreshed.
                    if (response.getObjects() == null || response.getObjects().isEmpty()) {
                        return;
                    }
                    activity.user.setDt_blocking_date(((TUser) response.getObjects().get(0)).getDt_blocking_date());
                    TUser updatedUser = null;
                    try {
                        updatedUser = (TUser) response.objects.get(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Both events are keyed by activity.user's id rather than the userId field;
                    // with the one-argument constructor the two are the same.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new UserDateEvent(activity.user.getPk_i_id(), ((TUser) response.getObjects().get(0)).getDt_blocking_date(), updatedUser));
                    org.greenrobot.eventbus.EventBus.getDefault().post(new DatedValue(activity.user.getPk_i_id(), ((TUser) response.getObjects().get(0)).getDt_blocking_date()));
                    ProfileActivity.refreshIfLoaded(activity);
                    Toast.makeText(activity, response.mResponseStatus.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {

            }
        });
    }
}
