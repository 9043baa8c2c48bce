// Stand-in for the TikTok OpenSDK (com.tiktok.open.sdk, not served): a sign-in service, no TikTok app.
package auth;

import android.net.Uri;

/** The answer of an authorization, read from the redirect URI the TikTok app opened. */
public class AuthCallbackData {
    private final String authCode;
    private final String state;
    private final String error;

    public AuthCallbackData(Uri redirect) {
        this.authCode = redirect.getQueryParameter("code");
        this.state = redirect.getQueryParameter("state");
        this.error = redirect.getQueryParameter("error");
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getToken() {
        return authCode;
    }
}
