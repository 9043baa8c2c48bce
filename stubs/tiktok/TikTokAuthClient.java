// Stand-in for the TikTok OpenSDK (com.tiktok.open.sdk, not served): a sign-in service, no TikTok app.
package tiktok;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.tiktok.open.sdk.auth.AuthRequest;

import java.security.SecureRandom;

/**
 * Authorizes the TikTok account set with {@link #setDeviceAccount}: like the TikTok app, it answers by
 * opening the request's redirect URI with "code" (or "error") and "state" parameters.
 */
public class TikTokAuthClient {
    public enum AuthMode {
        TikTokApp,
        WebView,
        ChromeTab
    }

    private static String deviceAccount;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Activity activity;

    public TikTokAuthClient(Activity activity) {
        this.activity = activity;
    }

    public static synchronized void setDeviceAccount(String openId) {
        deviceAccount = openId;
    }

    public boolean authorize(AuthRequest request, AuthMode mode) {
        String account;
        synchronized (TikTokAuthClient.class) {
            account = deviceAccount;
        }
        Uri.Builder answer = Uri.parse(request.getRedirectUri()).buildUpon();
        if (account == null) {
            answer.appendQueryParameter("error", "access_denied");
        } else {
            answer.appendQueryParameter("code", "tiktok:" + account + ":" + Long.toHexString(RANDOM.nextLong()));
        }
        String state = request.getState() != null ? request.getState() : request.getCodeVerifier();
        if (state != null) {
            answer.appendQueryParameter("state", state);
        }
        if (activity == null) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, answer.build()).setPackage(activity.getPackageName()));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
