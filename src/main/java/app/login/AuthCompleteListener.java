/*
 * Handles the completion of Firebase tasks, choosing its work by kind. Kind 0 takes a credential
 * sign-in result, and kind 1 takes an ID-token request. Any other kind is passed to
 * RemoteConfig.onFetchComplete. On success, kind 0 chains a kind-1 listener onto the signed-in
 * user's token request, so sign-in and then token delivery run in sequence. The target is cast
 * according to kind, so each constructor call must pair the kind with a matching object.
 */
package app.login;

import android.text.TextUtils;
import android.widget.Toast;

import cc.bridenex.pregnancycalc.helpers.fireBase.RemoteConfig;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;

import app.events.PregnancyApp;

public final class AuthCompleteListener implements OnCompleteListener {
    public final int kind;
    public final Object target;

    public AuthCompleteListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onComplete(Task task) {
        switch (this.kind) {
            case 0:
                final FacebookAuthHelper.FirebaseLoginCallback callback = (FacebookAuthHelper.FirebaseLoginCallback) this.target;
                FirebaseUser user = task.isSuccessful()
                        ? FirebaseAuth.getInstance().getCurrentUser()
                        : null;
                if (!task.isSuccessful()) {
                    Toast.makeText(PregnancyApp.appContext, "Authentication failed.", Toast.LENGTH_SHORT).show();
                }
                if (user != null) {
                    // Passing false asks Firebase for the current ID token without forcing a
                    // refresh. The token reaches the callback through the kind-1 branch.
                    user.getIdToken(false).addOnCompleteListener(new AuthCompleteListener(callback, 1));
                }
                // Runs after both success and failure, and does not wait for the token listener
                // chained above.
                callback.onFinish();
                break;
            case 1:
                final FacebookAuthHelper.FirebaseLoginCallback callback2 = (FacebookAuthHelper.FirebaseLoginCallback) this.target;
                String idToken = task.isSuccessful() ? ((GetTokenResult) task.getResult()).getToken() : null;
                // Covers both a failed task, where idToken is null, and a successful task that
                // returned an empty token.
                if (!TextUtils.isEmpty(idToken)) {
                    callback2.onTokenReceived(idToken, "firebase/facebook.com");
                } else {
                    Toast.makeText(PregnancyApp.appContext, "Error link to firebase", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                RemoteConfig.onFetchComplete((RemoteConfig) this.target, task);
                break;
        }
    }
}
