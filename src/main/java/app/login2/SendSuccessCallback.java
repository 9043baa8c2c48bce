/*
 * Request callback for sending feedback. When BaseResponse.checkResponse accepts the response, it
 * shows a short toast through the application context and resets the stored feedbackTime
 * preference to 0. The constructor keeps no reference to the dialog.
 */
package app.login2;

import android.widget.Toast;

import app.error.ErrorRequestListener;
import app.events.PregnancyApp;

import cc.bridenex.pregnancycalc.api.Response.BaseResponse;

class SendSuccessCallback extends ErrorRequestListener {
  SendSuccessCallback(FeedbackDialog feedbackDialog) {
  }

  @Override
  public void onRequestSuccess(Object o) {
    BaseResponse baseResponse = (BaseResponse) o;
    if (BaseResponse.checkResponse(baseResponse, PregnancyApp.appContext, false, false, null)) {
      Toast.makeText(PregnancyApp.appContext, "تم الارسال", Toast.LENGTH_SHORT).show();
      PregnancyApp.prefs.feedbackTime().put(0L);
    }
  }
}
