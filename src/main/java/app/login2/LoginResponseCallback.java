/*
 * Request callback for the TikTok login. reset hides the dialog's progress, and each successful
 * response goes straight to LoginDialog.handleLoginResponse, which runs BaseResponse.checkResponse
 * itself. showError only delegates to ErrorRequestListener.
 */
package app.login2;

import android.content.Context;

import app.error.ErrorRequestListener;

import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.db.tables.TUser;

import com.octo.android.robospice.persistence.exception.SpiceException;

class LoginResponseCallback extends ErrorRequestListener {
  final LoginDialog dialog;

  LoginResponseCallback(LoginDialog dialog) {
    super();
    this.dialog = dialog;
  }

  @Override
  public void reset() {
    LoginDialog.hideProgress(dialog);
  }

  @Override
  public void showError(SpiceException spiceException, Context context) {
    super.showError(spiceException, context);

  }

  @Override
  public void onRequestSuccess(Object extendedSpiceRequest) {
    BaseResponse<TUser> specResponse = (BaseResponse<TUser>) extendedSpiceRequest;
    LoginDialog.handleLoginResponse(dialog, specResponse);
  }
}
