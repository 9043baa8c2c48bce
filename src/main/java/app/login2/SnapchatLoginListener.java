/*
 * Turns a successful Snapchat login into a server login for the LoginDialog this listener was
 * created with. onLoginSucceeded reads the access token from SnapLogin's token manager and builds
 * a request map with the device id and both link flags. It adds a bearer header from the dialog's
 * token argument, shows progress and calls UsersController.loginSnapChat. reset hides progress,
 * and an accepted response goes to LoginDialog.handleLoginResponse. onLoginFailed does nothing.
 */
package app.login2;

import android.content.Context;

import app.error.ErrorRequestListener;
import app.config.ApiClient;
import app.login.SnapLoginManager;
import base.BaseActivity;
import util.MapBuilder;

import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.UsersController;
import cc.bridenex.pregnancycalc.db.tables.TUser;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.dorberel.kit.sdk.SnapLogin;

import java.util.HashMap;

class SnapchatLoginListener implements SnapLoginManager.SnapLoginListener {
  final LoginDialog dialog;

  SnapchatLoginListener(LoginDialog dialog) {
    super();
    this.dialog = dialog;
  }

  @Override
  public void onLoginSucceeded() {
    // The token is fetched from the SDK for the dialog's context rather than passed in by the
    // callback.
    String accessToken = SnapLogin.getAuthTokenManager(dialog.getContext()).getAccessToken();
    HashMap<String, Object> map = MapBuilder.of("s_type", "snapchat", "s_token", accessToken);
    map.put("s_udid", ApiClient.getAndroidId());
    map.put("b_link", true);
    map.put("b_link_switch_to_new_provider", true);

    // The header uses the dialog's token argument, while the Snapchat token travels in the map
    // under s_token.
    final String bearerToken = "Bearer " + dialog.token;

    dialog.showProgress();

    ApiClient.getService(UsersController.class).loginSnapChat(((BaseActivity) dialog.getActivity()).getSpiceManager(), map, bearerToken, new ErrorRequestListener() {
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
  public void onLoginFailed() {

  }
}
