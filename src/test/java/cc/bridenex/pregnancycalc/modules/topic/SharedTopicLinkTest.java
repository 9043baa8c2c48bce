/*
 * Stores topic 7 on the phone and feeds a view link naming it to RedirectActivity. It then starts
 * the intent the redirect produced and checks that it reaches the details screen for that topic
 * while the redirect finishes.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import app.config.ApiClient;
import app.config.TestBackend;

import cc.bridenex.pregnancycalc.app.RedirectActivity;
import cc.bridenex.pregnancycalc.db.tables.TTopic;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A shared topic link opens the topic it names, and the redirect closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedTopicLinkTest {

    @Test
    public void aSharedLinkOpensItsTopic() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Points the app at the API URL given by the system property; no backend is started here.
        TestBackend.prepareApp(app, System.getProperty(ApiClient.API_URL_PROPERTY));
        TTopic topic = new TTopic();
        topic.setPk_i_id(7);
        topic.setS_title("first kicks");
        topic.setB_enabled(true);
        // Storing the row locally lets the details screen show the title without a server reply.
        TTopic.getDaoInstance().createOrUpdate(topic);
        // The leading number of the path, 7, is the stored topic's id.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://topics.example/7-first-kicks"));

        RedirectActivity redirect = Robolectric.buildActivity(RedirectActivity.class, link).setup().get();
        // The redirect's started intent is replayed as the details screen's own intent.
        HostActivity screen = Robolectric.buildActivity(TopicDetailsActivity_.class, shadowOf(redirect).getNextStartedActivity()).setup().get();

        assertTrue(redirect.isFinishing());
        assertEquals("first kicks", screen.topic.getS_title());
    }
}
