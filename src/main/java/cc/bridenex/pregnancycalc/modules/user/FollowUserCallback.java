/*
 * Handles the server reply to following the profile's user. reset hides the loading indicator. On
 * an accepted response the callback toasts the server message, swaps the follow button for the
 * unfollow button and redraws both counts from activity.user. It then posts a UserEvent carrying
 * the returned user. On a rejected response it shows only the error listed under the "i_id" key,
 * if there is one.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.view.View;
import android.widget.Toast;

import app.error.ErrorRequestListener;
import app.events.PregnancyApp;
import app.events.SvgEnums;
import app.events.UserEvent;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.db.tables.TUser;

import com.octo.android.robospice.persistence.exception.SpiceException;

class FollowUserCallback extends ErrorRequestListener {

    final ProfileActivity activity;

    FollowUserCallback(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void reset() {
        activity.hideLoading();
    }

    @Override
    public void onRequestSuccess(Object o) {
        BaseResponse response = (BaseResponse) o;
        if (BaseResponse.checkResponse(response, activity, true, true, null)) {
            // Any exception in these UI steps is printed and swallowed, so the steps after it are
            // skipped while earlier ones stay applied; for example, if followButton were null, the
            // counts and the event would be skipped.
            try {
                Toast.makeText(PregnancyApp.appContext, response.mResponseStatus.getMessage(), Toast.LENGTH_SHORT).show();


                activity.followButton.setVisibility(View.GONE);
                activity.unfollowButton.setVisibility(View.VISIBLE);

                if (activity.followingsCountView != null)
                {
                    // The counts come from activity.user as it already stands, not from the user
                    // object in this response.
                    activity.followingsCountView.setText("" + activity.user.getI_followings_users_count());
                }
                if (activity.followersCountView != null)
                {
                    activity.followersCountView.setText("" + activity.user.getI_followers_users_count());
                }

                // The event is posted only when at least one object came back, and the first one
                // is cast to TUser.
                if (response.getObjects() != null && response.getObjects().size() > 0) {
                    TUser user = (TUser) response.getObjects().get(0);
                    new UserEvent(user).post();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Each link of the chain is null-checked, so a rejected response with no status or no
            // errors shows nothing more.
            if (response.mResponseStatus != null && response.mResponseStatus.errors != null && !response.mResponseStatus.errors.isEmpty()) {
                if (response.mResponseStatus.errors.containsKey("i_id")) {
                    SvgEnums.showErrorToast(response.mResponseStatus.errors.get("i_id"), activity, 0);
                }
            }
        }
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {

    }
}
