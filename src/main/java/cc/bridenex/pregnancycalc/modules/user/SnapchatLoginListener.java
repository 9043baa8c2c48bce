/*
 * Turns a successful Snap Kit login into an app login. The access token from the Snap auth token
 * manager, the type and the device id go into a request map that UsersController.loginSnapChat
 * sends on the fragment's spice manager while a fixed progress message is shown. The response goes
 * to handleUserResponse without a checkResponse call, and reset hides the progress. A failed Snap
 * login does nothing.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.content.Context;

import app.config.ApiClient;
import app.error.ErrorRequestListener;
import app.login.SnapLoginManager;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.UsersController;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.dorberel.kit.sdk.SnapLogin;

import java.util.HashMap;

import util.MapBuilder;

class SnapchatLoginListener implements SnapLoginManager.SnapLoginListener{

    final LoginFragment owner;


    SnapchatLoginListener(LoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoginSucceeded() {
        // The access token is read at the moment login succeeds, from the owner's context.
        HashMap map = MapBuilder.of("s_type", "snapchat","s_token", SnapLogin.getAuthTokenManager(owner.getContext()).getAccessToken());
        map.put("s_udid", ApiClient.getAndroidId());
        owner.showProgress("\u062c\u0627\u0631\u064a \u0627\u0644\u0627\u0631\u0633\u0627\u0644..");

        ApiClient.getService(UsersController.class).loginSnapChat(owner.getSpiceManager(), map, null,new ErrorRequestListener() {

            @Override
            public void reset() {
                // An exception from dismissProgress is printed and swallowed, so it cannot escape
                // the request callback.
                try {
                    owner.dismissProgress();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void showError(SpiceException e, Context context) {
                super.showError(e, context);
            }

            @Override
            public void onRequestSuccess(Object o) {
                BaseResponse fragment_ = (BaseResponse) o;
                owner.handleUserResponse(fragment_);
            }
        });
    }

    @Override
    public void onLoginFailed() {

    }
}
