/*
 * Keeps one shared manager that forwards login-state changes to a single SnapLoginListener.
 * register must be called before login or any login-state event, because the forwarding listener
 * uses the listener field, which stays null until register sets it. login reports success at once
 * when a user is already logged in with a non-empty access token. Otherwise it starts a token
 * grant, and the outcome arrives later through the state listener.
 */
package app.login;

import android.content.Context;
import android.text.TextUtils;

import com.dorberel.kit.sdk.SnapLogin;
import com.dorberel.kit.sdk.core.controller.LoginStateController;

public class SnapLoginManager {
    /**
     * Created lazily on the first getInstance call, then reused afterwards.
     */
    private static SnapLoginManager instance;
    private SnapLoginManager.SnapLoginListener listener;
    private SnapLoginManager() {
    }
    public static SnapLoginManager getInstance() {
        if (instance == null) {
            instance = new SnapLoginManager();
        }
        return instance;
    }
    /**
     * Replaces any earlier listener. Removing loginStateListener before adding it keeps the same
     * object from being registered twice across repeated calls.
     */
    public void register(Context context, SnapLoginListener listener) {
        this.listener = listener;
        SnapLogin.getLoginStateController(context).removeOnLoginStateChangedListener(loginStateListener);
        SnapLogin.getLoginStateController(context).addOnLoginStateChangedListener(loginStateListener);
    }
    /**
     * Forwards success and failure only. Logout events are ignored.
     */
    final LoginStateController.OnLoginStateChangedListener loginStateListener = new LoginStateController.OnLoginStateChangedListener() {
        @Override
        public void onLoginSucceeded() {
            listener.onLoginSucceeded();
        }

        @Override
        public void onLoginFailed() {
            listener.onLoginFailed();
        }

        @Override
        public void onLogout() {
        }
    };
    public void login(Context context) {
        boolean loggedIn = SnapLogin.isUserLoggedIn(context);
        String accessToken = SnapLogin.getAuthTokenManager(context).getAccessToken();
        if (loggedIn && !TextUtils.isEmpty(accessToken)) {
            // Reports success synchronously, inside the login call, without contacting the token
            // grant flow.
            loginStateListener.onLoginSucceeded();
            return;
        }
        SnapLogin.getAuthTokenManager(context).startTokenGrant();
    }
    public interface SnapLoginListener {
         void onLoginSucceeded();

         void onLoginFailed();
    }
}
