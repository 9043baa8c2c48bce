package app.config;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Assert;
import org.robolectric.Robolectric;

import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.facebook.drawee.backends.pipeline.Fresco;

import app.events.PregnancyApp;
import app.session.UserSession;
import backend.ApiBackend;
import cc.bridenex.pregnancycalc.app.AppSpiceService;
import cc.bridenex.pregnancycalc.app.MyPrefs_;
import cc.bridenex.pregnancycalc.db.tables.TUser;
import storage.StorageProvider;

/**
 * Set-up of the tests that make REST calls under a plain Application: the app's holders as
 * PregnancyApp.onCreate sets them, the REST client pointed at a URL with no service left from an
 * earlier test's server, and RoboSpice's service bound as a phone binds it; with start(), the
 * backend replacement on loopback with the API setting pointing at it until stop().
 */
public final class TestBackend {
    public final ApiBackend server;
    private final String previousUrl;

    private TestBackend(ApiBackend server, String previousUrl) {
        this.server = server;
        this.previousUrl = previousUrl;
    }

    /** With the toast utility and Fresco the app's screens use set up as the app sets them up. */
    public static TestBackend start(Application app) throws Exception {
        Utils.init(app);
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app);
        }
        ApiBackend server = ApiBackend.start();
        TestBackend backend = new TestBackend(server, System.setProperty(ApiClient.API_URL_PROPERTY, server.baseUrl()));
        prepareApp(app, server.baseUrl());
        return backend;
    }

    public static void prepareApp(Application app, String apiUrl) throws Exception {
        prepareApp(app);
        ApiClient.init(app, apiUrl);
        Field services = ApiClient.class.getDeclaredField("serviceCache");
        services.setAccessible(true);
        ((Map<?, ?>) services.get(null)).clear();
    }

    /** The app's holders and storage, and RoboSpice's service bound for the screens' request managers. */
    public static void prepareApp(Application app) {
        PregnancyApp.prefs = new MyPrefs_(app);
        PregnancyApp.appContext = app;
        StorageProvider.init(app);
        ComponentName component = new ComponentName(app, AppSpiceService.class);
        AppSpiceService service = Robolectric.setupService(AppSpiceService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(component, service.onBind(new Intent(app, AppSpiceService.class)));
    }

    /** Registers an account on the server (nickname@example.com) and, with login, opens its session in the app. */
    public TUser register(String nickname, boolean login) throws Exception {
        Request request = new Request.Builder().url(baseUrl() + "/users/register").post(new FormBody.Builder()
                .add("s_email", nickname + "@example.com").add("s_password", "secret").add("s_nickname", nickname).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JSONObject json = new JSONObject(response.body().string()).getJSONArray("user").getJSONObject(0);
            TUser user = new TUser(json.getInt("pk_i_id"));
            user.setS_nickname(nickname);
            user.setS_access_token(json.getString("s_access_token"));
            user.setB_enabled(true);
            if (login) {
                TUser.getDaoInstance().createOrUpdate(user);
                UserSession.login(user);
            }
            return user;
        }
    }

    /** Runs the main looper (replies arrive on background threads) until the condition holds, 10 s at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        Assert.assertTrue(condition.getAsBoolean());
    }

    public String baseUrl() {
        return server.baseUrl();
    }

    public void stop() {
        server.stop();
        if (previousUrl != null) {
            System.setProperty(ApiClient.API_URL_PROPERTY, previousUrl);
        } else {
            System.clearProperty(ApiClient.API_URL_PROPERTY);
        }
    }
}
