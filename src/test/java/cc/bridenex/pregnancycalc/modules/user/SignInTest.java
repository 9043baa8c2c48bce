/*
 * Signs in through the login fragment against TestBackend in two ways, and each test passes once
 * UserSession reports a logged-in user. The phone path first registers MOBILE on the server, then
 * types the local form of the number with SA picked and submits the server's code in the code
 * dialog. The Facebook path sets a device account on LoginManager before opening the screen.
 * tearDown resets that account to null and stops the backend. Utils.init hands the utilcode
 * library the application before the backend starts.
 */
package cc.bridenex.pregnancycalc.modules.user;

import static app.config.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import app.config.TestBackend;
import app.session.UserSession;


import cc.bridenex.pregnancycalc.R;

import com.blankj.utilcode.util.Utils;
import com.facebook.login.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/**
 * Sign in from the login screen: with a phone number, the server's SMS code typed into the code dialog
 * opens the session; the Facebook button signs in the device's Facebook account and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInTest {
    private static final String MOBILE = "+966501234567";
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        backend = TestBackend.start(app);
    }

    @After
    public void tearDown() {
        LoginManager.setDeviceAccount(null);
        backend.stop();
    }

    /** An account of this number, made on the server as the phone sign-up does. */
    private void registerNumberOnServer() throws Exception {
        backend.send("POST", "/users/request_verification", null, "s_mobile_number", MOBILE);
        backend.send("POST", "/users/check_verification_create_new_user", null,
                "s_mobile_number", MOBILE, "s_passcode", backend.server.verificationCode(MOBILE));
    }

    /**
     * Each call attaches a fresh login fragment to a bare activity with commitNow, so its views
     * are bound on return.
     */
    private static LoginFragment_ openLoginScreen() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LoginFragment_ login = (LoginFragment_) new LoginFragment_.LoginFragmentBuilder().build();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, login).commitNow();
        return login;
    }

    @Test
    public void smsCodeFromTheServerSignsIn() throws Exception {
        registerNumberOnServer();
        final LoginFragment_ login = openLoginScreen();

        login.countryPicker.setCountryForNameCode("SA");
        login.phoneField.setText("0501234567");
        login.phoneButton.performClick();
        waitFor(() -> login.verificationDialog != null && login.verificationDialog.isShowing());
        // pendingPhone holds the number in E.164: 0501234567 under SA becomes +966501234567.
        assertEquals(MOBILE, login.pendingPhone);

        // Submits the server's own code for MOBILE, so the check succeeds and a session opens.
        login.verificationDialog.listener.onSubmit(backend.server.verificationCode(MOBILE));
        waitFor(UserSession::isLoggedIn);
    }

    @Test
    public void facebookAccountOfTheDeviceSignsIn() throws Exception {
        // Set before the screen opens, so the button finds this account when it is clicked.
        LoginManager.setDeviceAccount("fb-42");
        LoginFragment_ login = openLoginScreen();
        login.facebookView.performClick();
        waitFor(UserSession::isLoggedIn);
        // Signing in with Facebook also closes the host activity.
        assertTrue(login.getActivity().isFinishing());
    }
}
