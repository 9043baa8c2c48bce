/*
 * Handles the server reply to an auth-provider lookup for a phone number, started from
 * SettingsFragment. A successful reply with authProvMethods stores its project id in prefs and
 * passes the methods and phone to SettingsFragment.handleAuthMethods. Other outcomes fall back to
 * Firebase phone verification on the fragment: a failed request, a reply with no methods, or an
 * exception while applying them. reset refreshes the fragment.
 */
package cc.bridenex.pregnancycalc.modules.home;

import android.content.Context;

import cc.bridenex.pregnancycalc.api.Response.BaseResponse;

import app.error.ErrorRequestListener;
import app.events.PregnancyApp;

import com.google.firebase.auth.FirebaseAuth;
import com.octo.android.robospice.persistence.exception.SpiceException;

class AuthProviderCallback extends ErrorRequestListener {
    final SettingsFragment fragment;
    final String phone;

    AuthProviderCallback(SettingsFragment fragment, String phone) {
        this.fragment = fragment;
        this.phone = phone;
    }

    @Override
    public void reset() {
        try {
            this.fragment.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(SpiceException spiceException, Context context) {
        super.showError(spiceException, context);
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        this.fragment.startPhoneVerification(FirebaseAuth.getInstance());
    }

    @Override
    public void onRequestSuccess(Object o) {
        BaseResponse response = (BaseResponse) o;
        // checkResponse gates everything below; when it returns false, nothing further runs, not
        // even the phone-verification fallback.
        if (BaseResponse.checkResponse(response, this.fragment.getContext(), true, true, null)) {
            if (response.authProvMethods != null) {
                try {
                    // The project id is saved before handleAuthMethods runs, so it stays stored
                    // even if that call throws and the catch falls back to phone verification.
                    PregnancyApp.prefs.authProjectId().put(response.authProvMethods.getProjectId());
                    SettingsFragment.handleAuthMethods(this.fragment, this.phone, response.authProvMethods);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    this.fragment.startPhoneVerification(FirebaseAuth.getInstance());
                    return;
                }
            }
            this.fragment.startPhoneVerification(FirebaseAuth.getInstance());
        }
    }
}
