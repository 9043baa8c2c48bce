package app.config;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.Robolectric;

import app.events.PregnancyApp;
import backend.ApiBackend;
import cc.bridenex.pregnancycalc.app.AppSpiceService;
import cc.bridenex.pregnancycalc.app.MyPrefs_;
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
        StorageProvider.init(app);
        ComponentName component = new ComponentName(app, AppSpiceService.class);
        AppSpiceService service = Robolectric.setupService(AppSpiceService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(component, service.onBind(new Intent(app, AppSpiceService.class)));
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
