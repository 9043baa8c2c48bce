/*
 * Handles the server's answer to a phone-number auth check for LoginFragment and decides how login
 * continues. A request failure, or a response without provider info, falls back to the owner's
 * Firebase phone verification. On a valid response, login proceeds only when the number is already
 * registered and has no other linked providers; otherwise the mobile login dialog shows the
 * server's warning. Proceeding either opens a login dialog with a setting stored for the phone, or
 * stores the project id and routes to notification or another auth method.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.content.Context;
import android.text.TextUtils;

import app.error.ErrorRequestListener;
import app.events.PregnancyApp;
import app.login2.GeneratedLoginDialog;
import app.session.UserSession;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;

import com.google.firebase.auth.FirebaseAuth;
import com.octo.android.robospice.persistence.exception.SpiceException;

class AuthCheckCallback extends ErrorRequestListener {

    /**
     * The fragment whose progress, verification and routing methods this callback drives; phone is
     * passed on to every later step.
     */
    final LoginFragment owner;
    final String phone;

    AuthCheckCallback(LoginFragment owner, String phone) {
        this.owner = owner;
        this.phone = phone;
    }

    @Override
    public void reset() {

        owner.dismissProgress();
    }

    @Override
    public void showError(SpiceException spiceException, Context context) {
        super.showError(spiceException, context);

    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {

        // A failed check does not end the login; it switches to Firebase verification.
        owner.startFirebaseVerification(FirebaseAuth.getInstance());
    }

    @Override
    public void onRequestSuccess(Object result) {


        BaseResponse baseResponse = (BaseResponse) result;
        // When checkResponse returns false, nothing else runs here.
        if (BaseResponse.checkResponse(baseResponse, owner.getContext(), true, true, null)) {
            if (baseResponse.authProvMethods != null) {
                boolean canProceed = false;

                // Only a registered number without other providers sets canProceed; both other
                // branches show the warning in a dialog and stop.
                if (baseResponse.authProvMethods.getB_mobile_user_already_registered()) {
                    //didn't link anything before
                    if (!baseResponse.authProvMethods.getB_mobile_user_has_other_providers()) {
                        canProceed = true;
                        // When proceeding, the warning is stored rather than shown.
                        PregnancyApp.prefs.getWarningStore().put(
                                baseResponse.authProvMethods.getS_mobile_user_warning());
                    } else {
                        UserSession.showMobileLoginDialog(owner.getContext(),
                                baseResponse.authProvMethods.getS_mobile_user_warning());
                    }

                } else {
                    UserSession.showMobileLoginDialog(owner.getContext(),
                            baseResponse.authProvMethods.getS_mobile_user_warning());
                }
                if (canProceed) {
                    try {

                        String setting = UserSession.getSetting(phone);

                        // A non-empty setting for this phone short-circuits the flow: it becomes
                        // the dialog's token, and the return skips storing the project id and
                        // routing.
                        if (setting != null && !setting.equals("")) {


                            GeneratedLoginDialog.LoginDialogBuilder fragment_ = new GeneratedLoginDialog.LoginDialogBuilder();
                            fragment_.setPhone(phone);
                            fragment_.setToken(setting);
                            fragment_.create().show(owner.getChildFragmentManager(), "");
                            return;
                        }

                        PregnancyApp.prefs.getProjectIdStore().put(
                                baseResponse.authProvMethods.getProjectId());

                        // Notification verification needs all three conditions: the server allows
                        // it, the owner's flag is on, and a stored token is non-empty.
                        if (baseResponse.authProvMethods.isNotification() && owner.enabled
                                && !TextUtils.isEmpty(PregnancyApp.prefs.getTokenStore().get())) {
                            // Clearing the flag first means a later check on the same owner goes
                            // to routeAuthMethod instead.
                            owner.enabled = false;
                            owner.verifyNotification(phone, baseResponse.authProvMethods);
                        } else {
                            LoginFragment.routeAuthMethod(owner, phone, baseResponse.authProvMethods);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception while proceeding also falls back to Firebase verification.
                        owner.startFirebaseVerification(FirebaseAuth.getInstance());
                    }

                }


            } else {
                owner.startFirebaseVerification(FirebaseAuth.getInstance());
            }


        }
    }

}
