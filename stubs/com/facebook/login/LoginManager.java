// Stand-in for Facebook Login (com.facebook.android:facebook-login): a sign-in service, no Facebook app or web dialog.
package com.facebook.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.HashSet;

/**
 * Logs in the account set with {@link #setDeviceAccount} (the user id of the Facebook app's account on the
 * device); with none set the login is cancelled, as when the user closes the dialog.
 */
public class LoginManager {
    private static LoginManager instance;
    private static String deviceAccount;
    private static final SecureRandom RANDOM = new SecureRandom();

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public static synchronized void setDeviceAccount(String userId) {
        deviceAccount = userId;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        ((Callbacks) manager).callback = callback;
    }

    public void unregisterCallback(CallbackManager manager) {
        ((Callbacks) manager).callback = null;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void logInWithReadPermissions(Fragment fragment, CallbackManager manager, Collection<String> permissions) {
        String userId;
        synchronized (LoginManager.class) {
            userId = deviceAccount;
        }
        Callbacks callbacks = (Callbacks) manager;
        new Handler(Looper.getMainLooper()).post(() -> {
            FacebookCallback<LoginResult> callback = callbacks.callback;
            if (userId == null) {
                if (callback != null) {
                    callback.onCancel();
                }
                return;
            }
            AccessToken token = new AccessToken("fb:" + userId + ":" + Long.toHexString(RANDOM.nextLong()), userId,
                    new HashSet<>(permissions));
            AccessToken.setCurrentAccessToken(token);
            if (callback != null) {
                callback.onSuccess(new LoginResult(token));
            }
        });
    }

    /** The CallbackManager: holds the registered callback; activity results carry nothing for it. */
    public static final class Callbacks implements CallbackManager {
        FacebookCallback<LoginResult> callback;

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }
    }
}
