// Stand-in for Snap Kit login (vendored here as com.dorberel.kit, not served): a sign-in service, no Snapchat app.
package com.dorberel.kit.sdk.core.networking;

import com.dorberel.kit.sdk.core.controller.LoginStateController;

import java.security.SecureRandom;

/**
 * Grants a token for the Snapchat account set with {@link #setDeviceAccount} (the account of the Snapchat
 * app on the device); with none set the grant fails.
 */
public class AuthTokenManager {
    private static String deviceAccount;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final LoginStateController loginStateController;
    private String accessToken;

    public AuthTokenManager(LoginStateController loginStateController) {
        this.loginStateController = loginStateController;
    }

    public static synchronized void setDeviceAccount(String externalId) {
        deviceAccount = externalId;
    }

    public synchronized String getAccessToken() {
        return accessToken;
    }

    public synchronized boolean hasAccessToken() {
        return accessToken != null;
    }

    public void startTokenGrant() {
        String account;
        synchronized (AuthTokenManager.class) {
            account = deviceAccount;
        }
        if (account == null) {
            loginStateController.onLoginFailed();
            return;
        }
        synchronized (this) {
            accessToken = "snap:" + account + ":" + Long.toHexString(RANDOM.nextLong());
        }
        loginStateController.onLoginSucceeded();
    }
}
