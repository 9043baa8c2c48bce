/*
 * Bridges a Facebook SDK login into the fragment's Firebase sign-in. On success it shows progress,
 * exchanges the Facebook access token through FacebookAuthHelper, and hands the returned token and
 * register flag to loginFirebase2; onFinish hides the progress. A cancel does nothing and an error
 * is shown as a toast.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.widget.Toast;

import app.login.FacebookAuthHelper;
import app.login.FacebookLoginHelper;

import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

class FacebookLoginListener implements  FacebookLoginHelper.FacebookLoginListener{

    final LoginFragment owner;


    FacebookLoginListener(LoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        owner.showProgress("");
        FacebookAuthHelper.signInWithFacebook(loginResult.getAccessToken().getToken(), new FacebookAuthHelper.FirebaseLoginCallback() {
            @Override
            public void onTokenReceived(String token, String isRegister) {
                owner.loginFirebase2(token, isRegister);
            }

            @Override
            public void onFinish() {
                owner.dismissProgress();
            }
        });
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(FacebookException e) {

        Toast.makeText(owner.getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
    }
}
