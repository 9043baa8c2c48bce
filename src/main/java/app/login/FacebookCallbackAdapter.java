/*
 * Adapts the raw FacebookCallback interface onto FacebookLoginListener, forwarding each of the
 * three outcomes one-to-one.
 */
package app.login;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

class FacebookCallbackAdapter implements FacebookCallback {

    final FacebookLoginHelper.FacebookLoginListener listener;

    FacebookCallbackAdapter(FacebookLoginHelper.FacebookLoginListener facebookLoginListener) {
        listener = facebookLoginListener;
    }

    @Override
    public void onCancel() {
        listener.onCancel();
    }

    @Override
    public void onError(FacebookException e) {
        listener.onError(e);
    }

    /**
     * The callback is implemented as a raw type, so the result arrives as Object and must be cast.
     * Anything other than a LoginResult throws ClassCastException.
     */
    @Override
    public void onSuccess(Object loginResult) {
        listener.onSuccess((LoginResult)loginResult);
    }
}
