package cc.bridenex.pregnancycalc.modules.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.config.ApiClient;
import app.events.PregnancyApp;
import app.session.UserSession;

import backend.ApiBackend;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.app.AppSpiceService;
import cc.bridenex.pregnancycalc.app.MyPrefs_;

import com.blankj.utilcode.util.Utils;

import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import storage.StorageProvider;

/** Sign in with a phone number: the server's SMS code, typed into the code dialog, opens the session. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneSignInTest {
    private static final String MOBILE = "+966501234567";
    private ApiBackend backend;
    private String previousUrl;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PregnancyApp.prefs = new MyPrefs_(app);
        PregnancyApp.appContext = app;
        StorageProvider.init(app);
        Utils.init(app);
        backend = ApiBackend.start();
        previousUrl = System.setProperty(ApiClient.API_URL_PROPERTY, backend.baseUrl());
        ApiClient.init(app, backend.baseUrl());
        // services made for an earlier test's server are dropped
        Field services = ApiClient.class.getDeclaredField("serviceCache");
        services.setAccessible(true);
        ((Map<?, ?>) services.get(null)).clear();
        ComponentName component = new ComponentName(app, AppSpiceService.class);
        AppSpiceService service = Robolectric.setupService(AppSpiceService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(component, service.onBind(new Intent(app, AppSpiceService.class)));
    }

    @After
    public void tearDown() {
        backend.stop();
        if (previousUrl != null) {
            System.setProperty(ApiClient.API_URL_PROPERTY, previousUrl);
        } else {
            System.clearProperty(ApiClient.API_URL_PROPERTY);
        }
    }

    /** An account of this number, made on the server as the phone sign-up does. */
    private void registerNumberOnServer() throws Exception {
        OkHttpClient http = new OkHttpClient();
        http.newCall(new Request.Builder().url(backend.baseUrl() + "/users/request_verification")
                .post(new FormBody.Builder().add("s_mobile_number", MOBILE).build()).build()).execute().close();
        http.newCall(new Request.Builder().url(backend.baseUrl() + "/users/check_verification_create_new_user")
                .post(new FormBody.Builder().add("s_mobile_number", MOBILE)
                        .add("s_passcode", backend.verificationCode(MOBILE)).build()).build()).execute().close();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void smsCodeFromTheServerSignsIn() throws Exception {
        registerNumberOnServer();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final LoginFragment2 login = (LoginFragment2) new LoginFragment2.LoginFragmentBuilder().build();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, login).commitNow();

        login.countryPicker.setCountryForNameCode("SA");
        login.phoneField.setText("0501234567");
        login.phoneButton.performClick();
        waitFor(() -> login.verificationDialog != null && login.verificationDialog.isShowing());
        assertEquals(MOBILE, login.pendingPhone);

        login.verificationDialog.listener.onSubmit(backend.verificationCode(MOBILE));
        waitFor(UserSession::isLoggedIn);
    }
}
