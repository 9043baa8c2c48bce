/*
 * Wraps the Facebook LoginManager. registerLoginCallback attaches a listener to the shared
 * callbackManager, and loginWithFacebook starts a login that reports through that same manager.
 * Register before logging in, or the login result has no listener to reach.
 */
package app.login;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class FacebookLoginHelper {
    /**
     * Created once when the class loads and shared by both static methods. Results of logins
     * started here are therefore routed to whichever adapter was registered last.
     */
    public static CallbackManager callbackManager = CallbackManager.Factory.create();

    public static void registerLoginCallback(final FacebookLoginListener facebookLoginListener) {
        FacebookSdk.sdkInitialize(FacebookSdk.getApplicationContext());
        // Removing the manager's callback before registering keeps only the newest listener, even
        // when registration is repeated.
        LoginManager.getInstance().unregisterCallback(callbackManager);
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallbackAdapter(facebookLoginListener));

    }

    public static void loginWithFacebook(Fragment fragment) {
        // Clears any existing Facebook session, so each call starts a fresh login that asks only
        // for public_profile.
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
        LoginManager.getInstance().logInWithReadPermissions(fragment, callbackManager, Arrays.asList("public_profile"));
    }

    public interface FacebookLoginListener {
        void onSuccess(LoginResult loginResult);

        void onCancel();

        void onError(FacebookException e);
    }
}
