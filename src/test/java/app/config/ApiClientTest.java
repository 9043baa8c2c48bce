package app.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.events.PregnancyApp;

import backend.ApiBackend;

import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.AdminController;
import cc.bridenex.pregnancycalc.db.tables.TCategory;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * J01: the REST client the application sets up in onCreate, pointed at the backend replacement by the
 * setting: one of the app's own controller calls goes through the app's SpiceManager and comes back
 * with the server's categories.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ApiClientTest {

    private ApiBackend backend;
    private String previousUrl;

    @Before
    public void setUp() throws Exception {
        backend = ApiBackend.start();
        previousUrl = System.setProperty(ApiClient.API_URL_PROPERTY, backend.baseUrl());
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

    @Test
    public void controllerCallReachesTheBackendThroughTheAppsClient() throws Exception {
        PregnancyApp app = (PregnancyApp) RuntimeEnvironment.getApplication(); // onCreate runs ApiClient.init
        final BaseResponse<TCategory>[] reply = new BaseResponse[1];
        final SpiceException[] failure = new SpiceException[1];
        ApiClient.getService(AdminController.class).getCategories("home_screen_obtain_categories_list",
                app.getSpiceManager(), "cat", new HashMap<>(), new RequestListener<BaseResponse<TCategory>>() {
                    @Override
                    public void onRequestFailure(SpiceException e) {
                        failure[0] = e;
                    }

                    @Override
                    public void onRequestSuccess(BaseResponse<TCategory> response) {
                        reply[0] = response;
                    }
                });
        long end = System.currentTimeMillis() + 15000;
        while (reply[0] == null && failure[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("failure: " + failure[0], reply[0]);
        assertFalse(reply[0].getObjects().isEmpty());
    }
}
