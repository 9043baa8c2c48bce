/*
 * Success callback whose behaviour depends on kind. For kind 0, it takes the sign-in intent from a
 * BeginSignInResult and launches it through the target LoginDialog's signInLauncher. For any other
 * kind, it passes the target and the result to FirestoreClient.k.
 */
package app.login2;

import android.content.IntentSender;

import androidx.activity.result.IntentSenderRequest;

import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.firestore.core.FirestoreClient;

import java.util.Map;

public final class SignInResultListener
implements OnSuccessListener {
    /**
     * The type of target must match kind: a LoginDialog for 0, and a TaskCompletionSource for
     * anything else.
     */
    public final int kind;
    public final Object target;

    public SignInResultListener(Object object, int n) {
        this.kind = n;
        this.target = object;
    }

    @Override
    public final void onSuccess(Object object) {
        switch (kind) {
            default: {
                FirestoreClient.k((TaskCompletionSource) this.target, (Map) object);
                return;
            }
            case 0:

            LoginDialog dialog = (LoginDialog) this.target;
            BeginSignInResult signInResult = (BeginSignInResult) object;
            try {
                // Any exception while building or launching the request is swallowed, so a failed
                // launch leaves no trace.
                IntentSender intentSender = signInResult.getPendingIntent().getIntentSender();
                dialog.signInLauncher.launch(new IntentSenderRequest.Builder(intentSender).build());
            } catch (Exception e) {
            }
            return;
        }
    }
}
