/*
 * Takes the Firebase custom token returned by the backend and signs in with it. The token is read
 * from the first TUser in the response, and an empty token shows a toast and stops. Otherwise the
 * token is saved to preferences, and then signInWithCustomToken starts with a
 * CustomTokenSignInListener carrying the same callback.
 */
package cc.bridenex.pregnancycalc.modules.messages;

import android.text.TextUtils;
import android.widget.Toast;

import app.events.PregnancyApp;
import app.events.SvgEnums;
import app.error.ErrorRequestListener;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.db.tables.TUser;

import com.google.firebase.auth.FirebaseAuth;

class TokenLoginCallback extends ErrorRequestListener {
    final UserSessionManager.AuthResultCallback callback;

    TokenLoginCallback(UserSessionManager.AuthResultCallback authResultCallback) {
        this.callback = authResultCallback;
    }

    public void onRequestSuccess(Object obj) {
        BaseResponse baseResponse = (BaseResponse) obj;
        // A missing status, a false status or null objects return silently, so the callback is not
        // invoked on those paths.
        if (baseResponse.mResponseStatus != null) {
            if (baseResponse.mResponseStatus.getStatus() && baseResponse.getObjects() != null) {
                String s_firebase_auth_custom_token = ((TUser) SvgEnums.firstObject(baseResponse)).getS_firebase_auth_custom_token();
                if (TextUtils.isEmpty(s_firebase_auth_custom_token)) {
                    Toast.makeText(PregnancyApp.appContext, "خطأ في جلب التوثيق", Toast.LENGTH_SHORT).show();
                    return;
                }

                PregnancyApp.prefs.firebaseToken().put(s_firebase_auth_custom_token);
                final UserSessionManager.AuthResultCallback authResultCallback = this.callback;
                FirebaseAuth.getInstance().signInWithCustomToken(s_firebase_auth_custom_token).addOnCompleteListener(new CustomTokenSignInListener(authResultCallback));
            }
        }
    }
}
