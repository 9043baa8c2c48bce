/*
 * Receives the outcome of the Firebase custom-token sign-in started by TokenLoginCallback. It
 * relays the outcome to the optional AuthResultCallback as true or false, and a null callback is
 * skipped in both branches.
 */
package cc.bridenex.pregnancycalc.modules.messages;

import android.widget.Toast;

import androidx.annotation.NonNull;

import app.events.PregnancyApp;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

class CustomTokenSignInListener implements OnCompleteListener<AuthResult> {
    final UserSessionManager.AuthResultCallback callback;

    CustomTokenSignInListener(UserSessionManager.AuthResultCallback authResultCallback) {
        this.callback = authResultCallback;
    }

    public void onComplete(@NonNull Task<AuthResult> task) {
        if (task.isSuccessful()) {
            // Writes users/{me} before the callback reads it.
            UserSessionManager.syncUserProfile(true);
            if (this.callback != null) {
                this.callback.onResult(true);
            }
            return;
        }
        // A failed sign-in empties the stored token and signs out of Firebase before the callback
        // hears false. A short error toast follows.
        PregnancyApp.prefs.firebaseToken().put("");
        UserSessionManager.signOutFirebase();
        if (this.callback != null) {
            this.callback.onResult(false);
        }
        Toast.makeText(PregnancyApp.appContext, "4-خطأ في توثيق المستخدم", Toast.LENGTH_SHORT).show();
    }
}
