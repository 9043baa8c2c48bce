/*
 * Starts Firebase sign-in with a Facebook access token and reports the outcome through
 * FirebaseLoginCallback.
 */
package app.login;

import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;

public class FacebookAuthHelper {

    /**
     * The sign-in result goes to AuthCompleteListener kind 0. That listener always calls onFinish,
     * and on success it later calls onTokenReceived with the Firebase ID token.
     */
    public static void signInWithFacebook(String accessToken, final FirebaseLoginCallback callback) {
        AuthCredential credential = FacebookAuthProvider.getCredential(accessToken);
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(new AuthCompleteListener(callback, 0));

    }

    public interface FirebaseLoginCallback {
        void onTokenReceived(String token, final String providerID);

        void onFinish();
    }

}
