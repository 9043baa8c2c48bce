/*
 * Turns an Instagram authorization code into an app login. The code, the type and the device id go
 * into a request map that UsersController.loginInstagram sends on the fragment's spice manager
 * while a fixed progress message is shown. The response goes to handleUserResponse without a
 * checkResponse call, and reset hides the progress. An error string from the dialog is shown as a
 * long toast.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.content.Context;

import app.config.ApiClient;
import app.error.ErrorRequestListener;
import app.login.InstagramLoginDialog;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.UsersController;

import com.blankj.utilcode.util.ToastUtils;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.HashMap;

import util.MapBuilder;

class InstagramLoginListener implements  InstagramLoginDialog.InstagramLoginListener{

    final LoginFragment owner;


    InstagramLoginListener(LoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCode(String code) {
        HashMap map = MapBuilder.of("s_type", "instagram", "s_token", code);

        // Adds the device's Android id as s_udid next to the type and token.
        map.put("s_udid", ApiClient.getAndroidId());

        owner.showProgress("\u062c\u0627\u0631\u064a \u0627\u0644\u0627\u0631\u0633\u0627\u0644..");
        ApiClient.getService(UsersController.class).loginInstagram(owner.getSpiceManager(), map, new ErrorRequestListener() {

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
    public void onError(String err) {
        ToastUtils.showLong(err);

    }
}
