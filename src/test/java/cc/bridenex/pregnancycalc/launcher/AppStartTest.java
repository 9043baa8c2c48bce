package cc.bridenex.pregnancycalc.launcher;

import static org.junit.Assert.assertEquals;

import app.config.ApiClient;

import cc.bridenex.pregnancycalc.modules.common.FragmentHolderActivity_;
import cc.bridenex.pregnancycalc.modules.pregnancy.StarterActivity_;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * J01, J02: the app starts as the launcher starts it, and a first run reaches the setup screen. J21: a OneSignal
 * message is shown, and tapping it opens the screen its i_action chooses, on top.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AppStartTest {
    // the launcher points the app at its stand-in servers and binds real services; later tests get the settings back
    private final String apiUrl = System.getProperty(ApiClient.API_URL_PROPERTY);
    private final String bindRealServices = System.getProperty("robolectric.bindRealServices");

    @After
    public void tearDown() {
        restore(ApiClient.API_URL_PROPERTY, apiUrl);
        restore("robolectric.bindRealServices", bindRealServices);
    }

    private static void restore(String key, String value) {
        if (value != null) {
            System.setProperty(key, value);
        } else {
            System.clearProperty(key);
        }
    }

    @Test
    public void firstRunOpensSetup() throws Exception {
        Launcher app = Launcher.start(System.out);
        app.run("wait 3000"); // after two seconds the splash plays the intro video
        app.run("tap skip");
        assertEquals(StarterActivity_.class, app.currentActivity().getClass());
    }

    @Test
    public void oneSignalMessageShowsAndOpensItsWebPage() throws Exception {
        Launcher app = Launcher.start(System.out);
        app.run("wait 3000");
        app.run("tap skip");
        app.run("send com.onesignal.FCMBroadcastReceiver com.google.android.c2dm.intent.RECEIVE"
                + " custom='{\"i\":\"8e3b8a2c-1c1d-4c4e-9f6a-0c7b1e2d3f40\",\"a\":{\"i_action\":3,\"s_text\":\"http://127.0.0.1/page\"}}'"
                + " title=News alert=\"<b>Read</b> this\"");
        app.run("wait 2000");
        app.run("notice 0");
        app.run("wait 2000");
        assertEquals(FragmentHolderActivity_.class, app.currentActivity().getClass());
    }
}
