/*
 * Opens the full-screen gallery on a list of three local images with the second one selected,
 * swipes to the third and recreates the activity. The pager is expected to come back on the third
 * image. Fresco is set up before the activity, since the gallery loads its images through it.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A topic's images in the full-screen gallery, opened on the tapped image. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageGalleryActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Fresco is initialised only once per process, since several tests may run in the same
        // one.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app);
        }
    }

    @Test
    public void theShownImageStaysWhenTheScreenTurns() {
        ArrayList<String> images = new ArrayList<>();
        for (String week : new String[]{"week_fruit_10", "week_fruit_11", "week_fruit_12"}) {
            images.add("res:///" + app.getResources().getIdentifier(week, "mipmap", app.getPackageName()));
        }
        // as a tap on the topic's second image opens it
        Intent intent = new GallerySlider_.IntentBuilder_(app).withSelectedUrl(images.get(1)).withImageUrls(images).get();
        ActivityController<GallerySlider_> gallery = Robolectric.buildActivity(GallerySlider_.class, intent).setup();
        // The pager opens on the selected URL's index, 1.
        assertEquals(1, gallery.get().pager.getCurrentItem());

        gallery.get().pager.setCurrentItem(2); // swiped on to the third image
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys and rebuilds the activity as a configuration change does, so the
        // current item must survive through saved state.
        gallery.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, gallery.get().pager.getCurrentItem());
    }
}
