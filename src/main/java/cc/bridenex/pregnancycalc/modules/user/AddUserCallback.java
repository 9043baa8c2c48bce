/*
 * Handles the server reply to adding a phone number from the profile screen. ErrorRequestListener
 * calls reset to hide the loading indicator and onRequestSuccess to update the activity. On an
 * accepted response the callback closes the phone dialog, copies the returned mobile number into
 * activity.user and rebuilds the menu. When a Firebase custom token came back, it stores the token
 * in prefs before calling UserSessionManager.ensureSignedIn, so the session picks up the new
 * token.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.text.TextUtils;
import android.widget.Toast;

import app.error.ErrorRequestListener;
import app.events.PregnancyApp;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.db.tables.TUser;
import cc.bridenex.pregnancycalc.modules.messages.UserSessionManager;

class AddUserCallback extends ErrorRequestListener {

    final ProfileActivity activity;

    AddUserCallback(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void reset() {
        activity.hideLoading();
    }

    @Override
    public void onRequestSuccess(Object o) {
        BaseResponse response = (BaseResponse) o;
        // Only a response that checkResponse accepts changes any state; a rejected one leaves the
        // dialog, the user and the menu as they were.
        if (BaseResponse.checkResponse(response, activity, true, false, "")) {
            if (activity.activatePhoneDialog != null) {
                activity.activatePhoneDialog.dismiss();
            }
            if (response.getObjects() != null) {
                // Only the first returned object is read, and it is cast to TUser.
                TUser u = (TUser) response.getObjects().get(0);
                activity.user.setS_mobile_number(u.getS_mobile_number());
                activity.setupMenu();
                String firebaseToken = u.getS_firebase_auth_custom_token();
                if (!TextUtils.isEmpty(firebaseToken)) {
                    //store new firebase token
                    PregnancyApp.prefs.firebaseAuthCustomToken().put(firebaseToken);
                    //update firebase session
                    UserSessionManager.ensureSignedIn(null);
                }
            }
            // When the activity was opened only to activate the phone, it closes after success;
            // the toast uses the application context, so it does not depend on the finishing
            // activity.
            if (activity.showActivatePhone) {
                activity.finish();
            }
            Toast.makeText(PregnancyApp.appContext, "تمت الاضافة بنجاح", Toast.LENGTH_SHORT).show();
        }
    }
}
