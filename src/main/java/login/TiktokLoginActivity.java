package login;

import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import app.login.TikTokLoginManager;
import auth.AuthCallbackData;

/**
 * Receives the TikTok authorization answer: the redirect URI (cc.bridenex.pregnancycalc://pregnancycalc)
 * opened with "code" and "state". The answer goes to the listener that TikTokLoginManager.login
 * stored, then the screen closes.
 */
public class TiktokLoginActivity extends AppCompatActivity {

    protected void initViews() {
        Uri redirect = getIntent().getData();
        TikTokLoginManager manager = TikTokLoginManager.getInstance();
        if (redirect != null && manager.callback != null) {
            manager.callback.onResult(new AuthCallbackData(redirect));
        }
        finish();
    }
}
