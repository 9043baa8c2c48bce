/*
 * Posts a new topic through the topic form against a local TestBackend, then follows it onto its
 * details page and into the gallery. The crop result is handed to the form through
 * onActivityResult, and the picture must reach its ready status before send is pressed. The topic
 * the backend stored is fetched back to check what was really posted. setUp starts the backend and
 * tearDown stops it around each test.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import app.config.TestBackend;
import app.session.UserSession;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.db.tables.TCategory;
import cc.bridenex.pregnancycalc.db.tables.TUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A new topic's title, details and cropped picture, sent from the topic form, are posted and its
 * details page opens showing the picture, which a tap opens full screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopicFormTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend = TestBackend.start(app);
        // no categories stored from another test's replies: the form offers the built-in ones
        TCategory.getDaoInstance().deleteBuilder().delete();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void sentTopicIsPostedAndOpens() throws Exception {
        // A fresh account on the backend, signed in so that the post carries its token.
        TUser me = backend.register("mona@example.com", "Mona");
        UserSession.login(me);

        TopicAddActivity_ form = Robolectric.buildActivity(TopicAddActivity_.class).setup().get();
        form.titleView.setText("Week 12");
        form.detailsEditor.setText("First scan today");
        // the crop screen's answer: its output as a "file:" URI
        File crop = new File(form.getCacheDir(), "crop.jpg");
        try (OutputStream out = new FileOutputStream(crop)) {
            // A small 40 by 30 bitmap saved as JPEG serves as the cropped picture the form will
            // upload.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        Uri cropped = Uri.fromFile(crop);
        // The intent carries the crop's output URI under the crop library's output key.
        form.onActivityResult(69, Activity.RESULT_OK, new Intent().putExtra("com.yalantis.ucrop.OutputUri", cropped));
        // Send is pressed only once the form reports status 1 for that URI, which the test polls
        // for.
        TestBackend.waitFor(() -> form.getImageStatus(cropped.toString()) == 1);
        form.sendButton.performClick();
        // Sending works off the main thread, so the test polls until the form has started the next
        // screen.
        TestBackend.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent opened = shadowOf(form).getNextStartedActivity();
        assertTrue(form.isFinishing());
        assertEquals(TopicDetailsActivity_.class.getName(), opened.getComponent().getClassName());
        // The backend is read back with the new topic's id from the opened intent's mItemId extra;
        // the answer's topic list holds that topic first.
        Map<String, Object> topic = ((List<Map<String, Object>>) backend.send("GET", "/topics/index?i_id=" + opened.getSerializableExtra("mItemId"), null)
                .get("topic")).get(0);
        assertEquals("Week 12", topic.get("s_title"));
        assertEquals("First scan today", topic.get("s_details"));
        // The owner is the signed-in account.
        assertEquals(me.getPk_i_id(), topic.get("fk_i_user_id"));
        String image = (String) topic.get("s_images");
        // The uploaded picture's URL points under the backend's /files/ path.
        assertTrue(image.startsWith(backend.baseUrl() + "/files/"));

        TopicDetailsActivity_ details = Robolectric.buildActivity(TopicDetailsActivity_.class, opened).setup().get();
        // The details page builds its picture view once the topic has come, so the test waits for
        // it.
        TestBackend.waitFor(() -> details.findViewById(R.id.image) != null);
        View picture = details.findViewById(R.id.image);
        // The picture view's tag holds the uploaded image URL, which the gallery intent must then
        // carry as its selected URL.
        assertEquals(image, picture.getTag());
        picture.performClick();
        Intent gallery = shadowOf(details).getNextStartedActivity();
        assertEquals(GallerySlider_.class.getName(), gallery.getComponent().getClassName());
        assertEquals(image, gallery.getStringExtra("mSelectedUrl"));
    }
}
