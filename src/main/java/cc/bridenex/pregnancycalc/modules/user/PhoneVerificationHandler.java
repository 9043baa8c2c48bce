/*
 * Connects an SmsVerifier phone check to ProfileActivity: it reports progress through the
 * activity, reads the number to verify from activity.currentTag, and shows activity.inputDialog
 * for the code to be typed in. When a token arrives it closes the dialog and posts the number, the
 * device's Android ID, the token and the verification id to the server, with AddUserCallback
 * handling the reply. The dialog is created once and then reused for later codes.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.config.ApiClient;
import cc.bridenex.pregnancycalc.api.controllers.UsersController;

import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;

import java.util.HashMap;
import java.util.Map;

import sms.SmsVerifier;

class PhoneVerificationHandler implements SmsVerifier.VerificationListener {
    final ProfileActivity activity;

    PhoneVerificationHandler(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        ProfileActivity.showProgress(activity, true);
    }

    @Override
    public void onTokenReceived(String token, String verificationId) {
        // Closes the code dialog only when it exists and is showing, since a token can arrive
        // without it.
        if (activity.inputDialog != null && activity.inputDialog.isShowing()) {
            activity.inputDialog.dismiss();
        }
        activity.showLoading("جاري الدخول..");
        Map<String, Object> data = new HashMap<>();
        data.put("i_method", 4);
        data.put("s_mobile_number", activity.currentTag);
        // Settings.Secure.ANDROID_ID identifies the device to the server alongside the number.
        data.put("s_udid", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        data.put("s_firebase_id_token", token);
        data.put("s_firebase_verification_id", verificationId);
        ApiClient.getService(UsersController.class).requestAlreadyLoginMobileVerification(
                activity.getSpiceManager(), data, new AddUserCallback(activity));
    }

    @Override
    public void onError(Exception e) {
        if (activity.inputDialog != null && activity.inputDialog.isShowing()) {
            activity.inputDialog.dismiss();
        }
        if (e instanceof FirebaseAuthInvalidCredentialsException) { //invalid code entered
            Toast.makeText(activity, "خطأ في الكود المستخدم", Toast.LENGTH_LONG).show();
        } else if (e instanceof FirebaseTooManyRequestsException) { //too many requests
            // This branch and the one below both show the exception's own message.
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void hideLoading() {
        ProfileActivity.showProgress(activity, false);
    }

    @Override
    public String getPhoneNumber() {
        // The verifier reads the number from currentTag, so it must be set before verification
        // starts.
        return activity.currentTag;
    }

    @Override
    public void onCodeSent2() {
        // The dialog and its listener are made only on the first code-sent callback; later calls
        // reuse them and show the dialog only if hidden.
        if (activity.inputDialog == null) {
            activity.inputDialog = new InputDialog(activity, false);
            activity.inputDialog.listener = new InputDialog.InputDialogListener() {
                @Override
                public void onCancel() {
                    // Cancel signs out of the verifier's FirebaseAuth before closing the dialog.
                    SmsVerifier.getInstance(FirebaseAuth.getInstance()).auth.signOut();
                    activity.inputDialog.dismiss();
                }

                @Override
                public void onSubmit(String code) {
                    // The typed code goes to the shared verifier, whose result comes back through
                    // onTokenReceived or onError.
                    SmsVerifier.getInstance(FirebaseAuth.getInstance()).verifyCode(code);
                }

                @Override
                public void onSkip() {
                    // Skip asks the verifier to send the code again instead of closing the dialog.
                    SmsVerifier.getInstance(FirebaseAuth.getInstance()).sendVerificationCode();
                }
            };
        }
        if (!activity.inputDialog.isShowing()) activity.inputDialog.show();
    }

    @Override
    public AppCompatActivity getContext() {
        return activity;
    }
}
