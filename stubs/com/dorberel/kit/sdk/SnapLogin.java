// Stand-in for Snap Kit login (vendored here as com.dorberel.kit, not served): a sign-in service, no Snapchat app.
package com.dorberel.kit.sdk;

import android.content.Context;

import com.dorberel.kit.sdk.core.controller.LoginStateController;
import com.dorberel.kit.sdk.core.networking.AuthTokenManager;

public final class SnapLogin {
    private static final LoginStateController loginStateController = new LoginStateController();
    private static final AuthTokenManager authTokenManager = new AuthTokenManager(loginStateController);

    private SnapLogin() {
    }

    public static LoginStateController getLoginStateController(Context context) {
        return loginStateController;
    }

    public static AuthTokenManager getAuthTokenManager(Context context) {
        return authTokenManager;
    }

    public static boolean isUserLoggedIn(Context context) {
        return authTokenManager.hasAccessToken();
    }
}
