/*
 * With no application in @Config, Robolectric creates the manifest's application and runs its
 * onCreate before the test. The test then checks the process-wide state onCreate leaves: context,
 * prefs, Firebase, Fresco and the JSON mapper.
 */
package app.events;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.config.JsonMapperHolder;

import cc.bridenex.pregnancycalc.app.MainApplication_;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's application runs its whole onCreate under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class PregnancyAppTest {

    @Test
    public void onCreateInitialisesTheProcess() {
        // The cast fails if the manifest names another application class.
        MainApplication_ app = (MainApplication_) RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle(); // what onCreate queued: the SpiceManager binding AppSpiceService
        assertSame(app, PregnancyApp.appContext);
        assertNotNull(PregnancyApp.prefs);
        // A non-empty list means onCreate initialised at least one Firebase app.
        assertFalse(FirebaseApp.getApps(app).isEmpty());
        assertTrue(Fresco.hasBeenInitialized());
        assertNotNull(JsonMapperHolder.getMapper());
    }
}
