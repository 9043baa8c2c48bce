package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dorberel.kit.sdk.SnapLogin;
import com.dorberel.kit.sdk.core.networking.AuthTokenManager;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Sign-in through the app's login managers, with the stand-in services' device accounts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocialLoginTest {
    private final List<String> events = new ArrayList<>();

    @After
    public void clearAccounts() {
        AuthTokenManager.setDeviceAccount(null);
        LoginManager.setDeviceAccount(null);
    }

    private void snapLogin() {
        Application app = RuntimeEnvironment.getApplication();
        SnapLoginManager.getInstance().register(app, new SnapLoginManager.SnapLoginListener() {
            @Override
            public void onLoginSucceeded() {
                events.add("ok " + SnapLogin.getAuthTokenManager(app).getAccessToken());
            }

            @Override
            public void onLoginFailed() {
                events.add("failed");
            }
        });
        SnapLoginManager.getInstance().login(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void snapchatLoginFailsWithoutAccountThenGrantsToken() {
        snapLogin();
        assertEquals("failed", events.remove(0));

        AuthTokenManager.setDeviceAccount("snap-user-7");
        snapLogin();
        assertTrue(events.get(0), events.get(0).startsWith("ok snap:snap-user-7:"));
        // A second login reuses the granted token instead of asking again.
        String first = events.remove(0);
        snapLogin();
        assertEquals(first, events.get(0));
        assertEquals(1, events.size());
    }

    @Test
    public void facebookLoginStartsNewSessionEachTimeAndCancelsWithoutAccount() {
        FacebookLoginHelper.registerLoginCallback(new FacebookLoginHelper.FacebookLoginListener() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                events.add(loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }

            @Override
            public void onError(FacebookException e) {
                events.add("error");
            }
        });
        FacebookLoginHelper.loginWithFacebook(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancel", events.remove(0));

        LoginManager.setDeviceAccount("fb-42");
        FacebookLoginHelper.loginWithFacebook(null);
        FacebookLoginHelper.loginWithFacebook(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, events.size());
        assertTrue(events.get(0).startsWith("fb:fb-42:"));
        assertNotEquals(events.get(0), events.get(1));
    }
}
