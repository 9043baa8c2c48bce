/*
 * Takes the result of a successful Google Identity begin-sign-in call and launches its pending
 * intent's sender through the fragment's signInLauncher. Any exception while building or launching
 * the request is caught and ignored, so nothing is shown to the user.
 */
package cc.bridenex.pregnancycalc.modules.home;

import androidx.activity.result.IntentSenderRequest;

import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.tasks.OnSuccessListener;

class SignInSuccessListener implements OnSuccessListener {
    final SettingsFragment fragment;

    SignInSuccessListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public void onSuccess(Object object) {
        BeginSignInResult result = (BeginSignInResult) object;
        try {
            this.fragment.signInLauncher.launch(new IntentSenderRequest.Builder(result.getPendingIntent().getIntentSender()).build());
        } catch (Exception e) {
        }
    }
}
