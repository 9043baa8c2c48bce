package cc.bridenex.pregnancycalc.modules.autopilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.config.ApiClient;
import app.events.PregnancyApp;
import app.session.UserSession;

import backend.ApiBackend;

import cc.bridenex.pregnancycalc.app.AppSpiceService;
import cc.bridenex.pregnancycalc.app.MyPrefs_;
import cc.bridenex.pregnancycalc.db.tables.TUser;

import com.facebook.drawee.backends.pipeline.Fresco;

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

/** The native assistant chat: my message is shown at once, the reply is added under it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoPilotActivityTest {

    private ApiBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = ApiBackend.start();
        System.setProperty(ApiClient.API_URL_PROPERTY, backend.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        PregnancyApp.appContext = app;
        PregnancyApp.prefs = new MyPrefs_(app);
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app);
        }
        StorageProvider.init(app);
        ApiClient.init(app, backend.baseUrl());
        // services made for an earlier test's server are dropped
        Field services = ApiClient.class.getDeclaredField("serviceCache");
        services.setAccessible(true);
        ((Map<?, ?>) services.get(null)).clear();
        ComponentName component = new ComponentName(app, AppSpiceService.class);
        AppSpiceService service = Robolectric.setupService(AppSpiceService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(component, service.onBind(new Intent(app, AppSpiceService.class)));
        TUser me = new TUser(5);
        me.setS_nickname("me");
        me.setS_access_token("tok-5");
        me.setFk_i_role_id(3);
        UserSession.login(me);
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiClient.API_URL_PROPERTY);
        backend.stop();
    }

    @Test
    public void sentMessageIsShownAndTheReplyFollows() throws Exception {
        ConversationAutoPilotActivity_ activity = Robolectric.buildActivity(ConversationAutoPilotActivity_.class).setup().get();
        activity.messageInput.setText("  hello ");
        activity.sendButton.performClick();
        assertEquals(1, activity.messages.size());
        assertEquals("hello", activity.messages.get(0).getS_content());
        assertEquals(View.VISIBLE, activity.typingIndicator.getVisibility());
        assertEquals(false, activity.messageInput.isEnabled());

        for (int i = 0; i < 250 && activity.messages.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, activity.messages.size());
        assertEquals(999, activity.messages.get(1).getI_user_id());
        assertTrue(activity.messages.get(1).getS_content().endsWith("hello"));
        assertEquals(View.GONE, activity.typingIndicator.getVisibility());
        assertTrue(activity.messageInput.isEnabled());
    }
}
