/*
 * Turns a successful Facebook login, started from a LoginDialog, into a server login. On success
 * the Facebook access token goes to FacebookAuthHelper, whose callback returns a token and a
 * provider name. Those values, the device id and two link flags are sent to
 * UsersController.loginFirebase with a bearer header built from the dialog's token argument.
 * Progress is shown before the request and hidden by the request's reset or by the helper's
 * onFinish. A response that BaseResponse.checkResponse accepts is passed to
 * LoginDialog.handleLoginResponse.
 */
package app.login2;

import android.content.Context;
import android.widget.Toast;

import app.config.ApiClient;
import app.error.ErrorRequestListener;
import app.login.FacebookAuthHelper;
import app.login.FacebookLoginHelper;
import base.BaseActivity;
import util.MapBuilder;

import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.UsersController;
import cc.bridenex.pregnancycalc.db.tables.TUser;

import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.HashMap;

class FacebookLoginListener implements FacebookLoginHelper.FacebookLoginListener {
  final LoginDialog dialog;

  FacebookLoginListener(LoginDialog dialog) {
    super();
    this.dialog = dialog;
  }

  @Override
  public void onSuccess(LoginResult loginResult) {
    FacebookAuthHelper.signInWithFacebook(loginResult.getAccessToken().getToken(), new FacebookAuthHelper.FirebaseLoginCallback() {
      @Override
      public void onTokenReceived(String token, String provider) {

        // The provider name comes from the helper callback rather than a fixed string. Device id
        // and both link flags set to true match the other provider logins.
        HashMap<String, Object> map = MapBuilder.of("s_type", provider, "s_token", token);
        map.put("s_udid", ApiClient.getAndroidId());
        map.put("b_link", true);
        map.put("b_link_switch_to_new_provider", true);

        // The header is built from the dialog's token fragment argument, while the provider token
        // travels in the map.
        final String bearerToken = "Bearer " + dialog.token;

        dialog.showProgress();

        ApiClient.getService(UsersController.class).loginFirebase(((BaseActivity) dialog.getActivity()).getSpiceManager(), map, bearerToken, new ErrorRequestListener() {
          @Override
          public void reset() {
            try {
              // Any exception while dismissing the progress dialog is printed instead of being
              // thrown back into the request library.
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
            // handleLoginResponse runs the same check again, so a response rejected here never
            // reaches it.
            if (BaseResponse.checkResponse(specResponse, dialog.getContext(), true, false, null)) {
              LoginDialog.handleLoginResponse(dialog, specResponse);
            }

          }
        });
      }

      @Override
      public void onFinish() {
       LoginDialog.hideProgress(dialog);
      }
    });
  }

  @Override
  public void onCancel() {

  }

  @Override
  public void onError(FacebookException error) {
    // A Facebook error is only shown as a long toast, and nothing is sent to the server.
    Toast.makeText(dialog.getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
  }
}
