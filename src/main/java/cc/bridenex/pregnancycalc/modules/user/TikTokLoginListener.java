/*
 * Forwards a TikTok auth result to LoginFragment.loginTiktok, passing the callback's token and the
 * state held by the TikTokLoginManager singleton.
 */
package cc.bridenex.pregnancycalc.modules.user;

import app.login.TikTokLoginManager;
import auth.AuthCallbackData;

class TikTokLoginListener implements TikTokLoginManager.TikTokLoginListener{

    final LoginFragment owner;

    TikTokLoginListener(LoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(AuthCallbackData bundle) {
        owner.loginTiktok(bundle.getToken(), TikTokLoginManager.getInstance().state);
    }

}
