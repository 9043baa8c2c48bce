/*
 * Runs the login fragment against TestBackend, a local server replacement started in setUp and
 * stopped in tearDown. Each test checks how a reply steers the screen: an alert, a snackbar, a
 * provider link offer or a signed-in session. Every test starts with the Saudi number already
 * typed and uses TestBackend.waitFor to wait for the asynchronous reply before asserting. One test
 * skips the screen and reads StatusResponse values with the shared JSON mapper. tearDown clears
 * the AuthTokenManager device account so the Snapchat account does not reach other tests.
 */
package cc.bridenex.pregnancycalc.modules.user;

import static app.config.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.config.JsonMapperHolder;
import app.config.TestBackend;
import app.login2.LoginDialog;
import app.result.ResultCode;
import app.session.UserSession;
import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.api.Response.StatusResponse;

import com.dorberel.kit.sdk.core.networking.AuthTokenManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The login screen as the server's replies lead it: a new number gets the server's warning and a refused code
 * shows the server's message, a refusal keeps its own code, a phone-only account is offered a provider to link, and Snapchat's
 * token signs in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginRepliesTest {
    private static final String MOBILE = "+966501234567";
    private TestBackend backend;
    private LoginFragment_ login;

    /** The login screen with a Saudi number typed. */
    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start(RuntimeEnvironment.getApplication());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        login = (LoginFragment_) new LoginFragment_.LoginFragmentBuilder().build();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, login).commitNow();
        login.countryPicker.setCountryForNameCode("SA");
        // With SA picked, 0501234567 is the same number as MOBILE, which the server-side setups
        // below register.
        login.phoneField.setText("0501234567");
    }

    @After
    public void tearDown() {
        // The device account is static, so it is reset to null after every test, whether or not
        // the test set it.
        AuthTokenManager.setDeviceAccount(null);
        backend.stop();
    }

    @Test
    public void newNumberIsToldWhatTheServerWarns() throws Exception {
        login.phoneButton.performClick();
        // The server's answer for an unknown number comes as an AlertDialog. Waiting on isShowing
        // too means the dialog read below is still on screen.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("رقم الجوال غير مسجل"));
        // No code dialog is opened for a number the server does not know.
        assertNull(login.verificationDialog);
    }

    @Test
    public void registeredNumbersWrongCodeIsRefusedWithTheServersMessage() throws Exception {
        // Registers MOBILE the way phone sign-up does: a code request, then the server's own code
        // confirmed, which creates the account.
        backend.send("POST", "/users/request_verification", null, "s_mobile_number", MOBILE);
        backend.send("POST", "/users/check_verification_create_new_user", null, "s_mobile_number", MOBILE,
                "s_passcode", backend.server.verificationCode(MOBILE));
        login.phoneButton.performClick();
        waitFor(() -> login.verificationDialog != null && login.verificationDialog.isShowing());
        // The x prefix makes the code differ from the server's, whatever its digits are.
        login.verificationDialog.listener.onSubmit("x" + backend.server.verificationCode(MOBILE));
        // The refusal appears as a Material snackbar on the host activity, so the test waits for
        // its text view to exist before reading it.
        waitFor(() -> login.getActivity().findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("رمز التحقق غير صحيح",
                ((TextView) login.getActivity().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void aRefusalKeepsItsCodeWhenAnotherReplyIsReadAfterIt() throws Exception {
        // A refusal with code 32 is read first and kept. A second, successful reply is then parsed
        // with the same mapper and its result dropped. The assertion shows that reading the second
        // reply did not change the first object's code, which must equal AUTH_LOGIN_FAILED's.
        StatusResponse refused = JsonMapperHolder.getMapper().readValue(
                "{\"success\":false,\"code\":32,\"message\":\"x\"}", StatusResponse.class);
        JsonMapperHolder.getMapper().readValue("{\"success\":true,\"code\":0}", StatusResponse.class);
        assertEquals(ResultCode.AUTH_LOGIN_FAILED.code, refused.getCode().code);
    }

    @Test
    public void firebaseSignInOfAPhoneOnlyAccountOffersToLinkAProvider() throws Exception {
        // Starts Firebase phone verification directly rather than through the phone button, then
        // submits the last code the auth provider reports as sent.
        login.startFirebaseVerification(FirebaseAuth.getInstance());
        waitFor(() -> login.firebaseDialog != null && login.firebaseDialog.isShowing());
        login.firebaseDialog.listener.onSubmit(PhoneAuthProvider.getLastSentCode());
        // The link offer is a LoginDialog child fragment. Its Facebook button label is read from
        // the latest dialog.
        waitFor(() -> login.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LoginDialog));
        assertEquals("الدخول عبر فيسبوك", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btnFb)).getText().toString());
    }

    @Test
    public void snapchatAccountOfTheDeviceSignsIn() throws Exception {
        AuthTokenManager.setDeviceAccount("snap-7");
        login.snapchatView.performClick();
        // The test passes once the session is logged in; no other assertion is made.
        waitFor(UserSession::isLoggedIn);
    }
}
