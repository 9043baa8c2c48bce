package app.config;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;

import app.events.PregnancyApp;

import com.facebook.drawee.backends.pipeline.Fresco;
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

    public static TestBackend start(Application app) throws Exception {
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
        Utils.init(app);
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app);
        }
        StorageProvider.init(app);
        ComponentName component = new ComponentName(app, AppSpiceService.class);
        AppSpiceService service = Robolectric.setupService(AppSpiceService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(component, service.onBind(new Intent(app, AppSpiceService.class)));
    }

    /**
     * A request to the backend as another phone would send it: fields as a form (none for GET),
     * the token as the bearer; the reply's JSON.
     */
    public Map<String, Object> send(String method, String path, String token, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(baseUrl() + path).method(method, "GET".equals(method) ? null : form.build());
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return new ObjectMapper().readValue(response.body().string(), Map.class);
        }
    }

    /** Registers an account; the user as the app keeps it once logged in (id, nickname, token). */
    public TUser register(String email, String nickname) throws Exception {
        Map<String, Object> reply = send("POST", "/users/register", null, "s_email", email, "s_password", "pw", "s_nickname", nickname);
        TUser user = new TUser(id(reply, "user"));
        user.setS_nickname(nickname);
        user.setS_access_token((String) ((List<Map<String, Object>>) reply.get("user")).get(0).get("s_access_token"));
        return user;
    }

    /** The id of the one object a reply holds under key. */
    public static int id(Map<String, Object> reply, String key) {
        return (Integer) ((List<Map<String, Object>>) reply.get(key)).get(0).get("pk_i_id");
    }

    /** Lets the main looper run until the condition holds (a request's answer arrives) or 10 s pass. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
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
