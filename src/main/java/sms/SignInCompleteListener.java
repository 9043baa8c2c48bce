/*
 * Handles the result of a Firebase sign-in that SmsVerifier starts. On success it asks for the
 * signed-in user's ID token and passes it, together with the owner's verificationId, to the
 * owner's listener. On failure it reports the task's exception and then hides loading.
 */
package sms;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.GetTokenResult;

import app.events.PregnancyApp;

class SignInCompleteListener implements OnCompleteListener<AuthResult> {
    final SmsVerifier owner;

    SignInCompleteListener(SmsVerifier owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(@NonNull Task<AuthResult> task) {
        try {
            if (task.isSuccessful()) {
                // getIdToken(true) forces a fresh token rather than a cached one.
                task.getResult().getUser().getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    @Override
                    public void onComplete(@NonNull Task<GetTokenResult> task) {
                        // Called before the result is read, so loading is hidden even when
                        // getResult throws.
                        owner.listener.hideLoading();
                        try {
                            owner.listener.onTokenReceived(task.getResult().getToken(), owner.verificationId);
                        } catch (Exception e) {
                            // On this path the listener gets no onError call. The error is only
                            // shown as a long toast with the exception message and a fixed suffix.
                            Toast.makeText(PregnancyApp.appContext, e.getLocalizedMessage() + " خطأ في التسجيل ", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                owner.listener.onError(task.getException());
                owner.listener.hideLoading();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
