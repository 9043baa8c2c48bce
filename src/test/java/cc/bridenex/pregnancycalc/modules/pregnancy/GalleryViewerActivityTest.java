package cc.bridenex.pregnancycalc.modules.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import cc.bridenex.pregnancycalc.R;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A week picture opened full screen in the zoomable viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleryViewerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app);
        }
    }

    @Test
    public void showsTheWeekImageItWasOpenedWith() {
        int image = app.getResources().getIdentifier("week_fruit_12", "mipmap", app.getPackageName());
        Intent intent = new GalleryViewerActivity_.IntentBuilder_(app).withSourceId(image).get();
        GalleryViewerActivity_ activity = Robolectric.buildActivity(GalleryViewerActivity_.class, intent).setup().get();

        assertEquals(Integer.valueOf(image), activity.mSourceId);
        PipelineDraweeController controller = (PipelineDraweeController) activity.zoomableView.getController();
        assertNotNull(controller);
        assertEquals(activity.findViewById(R.id.img), activity.zoomableView);
        assertEquals(activity.getWindow().getDecorView().getWidth(), activity.zoomableView.getWidth()); // full screen
    }

    @Test
    public void withoutAnImageNothingIsLoaded() {
        GalleryViewerActivity_ activity = Robolectric.buildActivity(GalleryViewerActivity_.class).setup().get();
        assertNull(activity.zoomableView.getController());
    }
}
