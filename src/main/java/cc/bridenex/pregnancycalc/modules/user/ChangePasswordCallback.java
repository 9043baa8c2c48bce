/*
 * Handles the password-change response for the dialog and activity held in a ChangePasswordBridge.
 * reset hides progress. A successful response shows the server message and closes the dialog, a
 * rejected one shows toasts for the old- and new-password field errors, and a request failure goes
 * to showError.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.widget.Toast;

import app.error.ErrorRequestListener;
import app.events.PregnancyApp;
import app.events.SvgEnums;

import cc.bridenex.pregnancycalc.api.Response.BaseResponse;

import com.octo.android.robospice.persistence.exception.SpiceException;

class ChangePasswordCallback extends ErrorRequestListener {

    final ChangePasswordBridge bridge;

    ChangePasswordCallback(ChangePasswordBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void reset() {
        bridge.activity.hideProgress();
    }

    @Override
    public void onRequestSuccess(Object dataSnapshot) {
        final BaseResponse response = (BaseResponse)dataSnapshot;
        if (BaseResponse.checkResponse(response, bridge.activity, true, true, null)) {
            // The toast and the dismiss share one try, so an exception from the toast, such as a
            // null status, skips the dismiss and leaves the dialog open.
            try {
                Toast.makeText(PregnancyApp.appContext, response.mResponseStatus.getMessage(), Toast.LENGTH_SHORT).show();
                bridge.dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Errors under other keys show nothing, and the dialog stays open.
            if (response.mResponseStatus != null
                    && response.mResponseStatus.errors != null
                    && !response.mResponseStatus.errors.isEmpty()) {
                if (response.mResponseStatus.errors.containsKey("s_old_password")) {
                    SvgEnums.showErrorToast(response.mResponseStatus.errors.get("s_old_password"), bridge.activity, 0);
                }
                if (response.mResponseStatus.errors.containsKey("s_new_password")) {
                    SvgEnums.showErrorToast(response.mResponseStatus.errors.get("s_new_password"), bridge.activity, 0);
                }
            }
        }
    }

    @Override
    public void onRequestFailure(SpiceException e) {
        showError(e, bridge.activity);
    }
}
