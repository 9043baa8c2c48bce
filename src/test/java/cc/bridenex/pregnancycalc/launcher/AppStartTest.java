package cc.bridenex.pregnancycalc.launcher;

import static org.junit.Assert.assertEquals;

import cc.bridenex.pregnancycalc.modules.pregnancy.StarterActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** J01, J02: the app starts as the launcher starts it, and a first run reaches the setup screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AppStartTest {
    @Test
    public void firstRunOpensSetup() throws Exception {
        Launcher app = Launcher.start(System.out);
        app.run("wait 3000"); // the splash waits two seconds, then plays the intro video
        app.run("tap skip");
        assertEquals(StarterActivity_.class, app.currentActivity().getClass());
    }
}
