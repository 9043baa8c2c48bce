package cc.bridenex.pregnancycalc.modules.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static app.config.TestBackend.waitFor;

import android.app.Application;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.config.TestBackend;
import app.login2.LoginDialog;
import app.session.UserSession;


import cc.bridenex.pregnancycalc.R;

import com.dorberel.kit.sdk.core.networking.AuthTokenManager;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;


import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** Sign in from the login screen: with a phone number (the server's SMS code typed into the code dialog, or Firebase's), Facebook or Snapchat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneSignInTest {
    private static final String MOBILE = "+966501234567";
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LoginManager.setDeviceAccount(null);
        AuthTokenManager.setDeviceAccount(null);
        backend.stop();
    }

    /** An account of this number, made on the server as the phone sign-up does. */
    private void registerNumberOnServer() throws Exception {
        OkHttpClient http = new OkHttpClient();
        http.newCall(new Request.Builder().url(backend.baseUrl() + "/users/request_verification")
                .post(new FormBody.Builder().add("s_mobile_number", MOBILE).build()).build()).execute().close();
        http.newCall(new Request.Builder().url(backend.baseUrl() + "/users/check_verification_create_new_user")
                .post(new FormBody.Builder().add("s_mobile_number", MOBILE)
                        .add("s_passcode", backend.server.verificationCode(MOBILE)).build()).build()).execute().close();
    }

    /** The login screen with the number typed (Saudi Arabia picked). */
    private static LoginFragment2 openLogin() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LoginFragment2 login = (LoginFragment2) new LoginFragment2.LoginFragmentBuilder().build();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, login).commitNow();
        login.countryPicker.setCountryForNameCode("SA");
        login.phoneField.setText("0501234567");
        return login;
    }

    /** Continues with the typed number until the code dialog shows. */
    private static LoginFragment2 continueWithNumber() throws InterruptedException {
        final LoginFragment2 login = openLogin();
        login.phoneButton.performClick();
        waitFor(() -> login.verificationDialog != null && login.verificationDialog.isShowing());
        assertEquals(MOBILE, login.pendingPhone);
        return login;
    }

    @Test
    public void newNumberSignsInWithItsCodeAfterAWrongCodeIsRefusedWithTheServersMessage() throws Exception {
        final LoginFragment2 login = continueWithNumber();
        login.verificationDialog.listener.onSubmit("x" + backend.server.verificationCode(MOBILE));
        waitFor(() -> login.getActivity().findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("رمز التحقق غير صحيح",
                ((TextView) login.getActivity().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());

        login.verificationDialog.listener.onSubmit(backend.server.verificationCode(MOBILE));
        waitFor(UserSession::isLoggedIn);
    }

    @Test
    public void firebaseSignInOfAPhoneOnlyAccountOffersToLinkAProvider() throws Exception {
        final LoginFragment2 login = openLogin();
        login.startFirebaseVerification(FirebaseAuth.getInstance());
        waitFor(() -> login.firebaseDialog != null && login.firebaseDialog.isShowing());
        login.firebaseDialog.listener.onSubmit(PhoneAuthProvider.getLastSentCode());
        waitFor(() -> login.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LoginDialog));
    }

    /** Taps a provider's button on a fresh login screen and waits for the session; the signed-in user's id. */
    private static int signInWith(int button) throws InterruptedException {
        UserSession.clearLocalData(RuntimeEnvironment.getApplication());
        openLogin().getView().findViewById(button).performClick();
        waitFor(UserSession::isLoggedIn);
        return UserSession.getCurrentUserId();
    }

    @Test
    public void facebookAndSnapchatSignInOpenTheirOwnAccounts() throws Exception {
        LoginManager.setDeviceAccount("fb-42");
        AuthTokenManager.setDeviceAccount("snap-7");
        assertNotEquals(signInWith(R.id.facebook_login), signInWith(R.id.btn_snapchat_login));
    }

    @Test
    public void smsCodeFromTheServerSignsIn() throws Exception {
        registerNumberOnServer();
        final LoginFragment2 login = continueWithNumber();

        login.verificationDialog.listener.onSubmit(backend.server.verificationCode(MOBILE));
        waitFor(UserSession::isLoggedIn);
    }
}
