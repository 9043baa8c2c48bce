/*
 * Dialog button listener that reports the profile's user to the server. onClick shows progress and
 * sends activity.user's id along with the reason index held in SingleChoiceDialog.selectedIndex.
 * reset hides the loading indicator, and an accepted response only toasts the server's message.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.content.DialogInterface;
import android.widget.Toast;

import app.config.ApiClient;
import app.config.SingleChoiceDialog;
import app.error.ErrorRequestListener;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.UsersController;

import com.octo.android.robospice.persistence.exception.SpiceException;

class ReportUserClickListener implements DialogInterface.OnClickListener {

    final ProfileActivity activity;

    ReportUserClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showProgress("جاري الارسال");
        // selectedIndex is a static field read at click time, so the choice from the single-choice
        // dialog must be stored there before this button is pressed; the which argument is not
        // used.
        ApiClient.getService(UsersController.class).reportUser("", activity.getSpiceManager(), activity.user.getPk_i_id() + "", SingleChoiceDialog.selectedIndex, new ErrorRequestListener() {
            @Override
            public void reset() {
                activity.hideLoading();
            }

            @Override
            public void onRequestSuccess(Object o) {
                BaseResponse response = (BaseResponse) o;
                if (BaseResponse.checkResponse(response, activity, true, true, null)) {
                    Toast.makeText(activity, response.mResponseStatus.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {

            }
        });
    }
}
