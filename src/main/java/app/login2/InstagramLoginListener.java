/*
 * Sends the code from the Instagram login dialog to the server as an Instagram login for the
 * LoginDialog this listener was created with. onCode builds the request map, shows the dialog's
 * progress and calls UsersController.loginInstagram. Unlike the Facebook and Snapchat listeners,
 * this request carries no bearer header. reset hides progress, and a response accepted by
 * BaseResponse.checkResponse goes to LoginDialog.handleLoginResponse. onError only shows a long
 * toast.
 */
package app.login2;

import android.content.Context;

import app.error.ErrorRequestListener;
import app.config.ApiClient;
import app.login.InstagramLoginDialog;
import base.BaseActivity;
import util.MapBuilder;

import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.UsersController;
import cc.bridenex.pregnancycalc.db.tables.TUser;

import com.blankj.utilcode.util.ToastUtils;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.HashMap;

class InstagramLoginListener implements InstagramLoginDialog.InstagramLoginListener {
  final LoginDialog dialog;

  InstagramLoginListener(LoginDialog dialog) {
    super();
    this.dialog = dialog;
  }

  @Override
  public void onCode(String token) {

    // The received value goes under s_token with the type fixed to "instagram". The device id and
    // both link flags follow as in the other provider logins.
    HashMap<String, Object> map = MapBuilder.of("s_type", "instagram", "s_token", token);
    map.put("s_udid", ApiClient.getAndroidId());
    map.put("b_link", true);
    map.put("b_link_switch_to_new_provider", true);

    dialog.showProgress();

    ApiClient.getService(UsersController.class).loginInstagram(((BaseActivity) dialog.getActivity()).getSpiceManager(), map, new ErrorRequestListener() {
      @Override
      public void reset() {
        try {
          // A failure while dismissing the progress dialog is printed rather than propagated.
          LoginDialog.hideProgress(dialog);

        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void showError(SpiceException spiceException, Context context) {
        super.showError(spiceException, context);

      }

      @Override
      public void onRequestSuccess(Object o) {
        BaseResponse<TUser> specResponse = (BaseResponse<TUser>) o;
        // handleLoginResponse checks the response again, so only accepted responses reach it.
        if (BaseResponse.checkResponse(specResponse, dialog.getContext(), true, false, null)) {
          LoginDialog.handleLoginResponse(dialog, specResponse);
        }

      }
    });
  }

  @Override
  public void onError(String error) {
    ToastUtils.showLong(error);
  }
}
