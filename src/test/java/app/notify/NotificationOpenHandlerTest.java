/*
 * Drives NotificationOpenHandler with hand-built OneSignal notifications and checks which activity
 * each tap starts, reading it back from the Robolectric application shadow. Each tap wraps a JSON
 * object as the notification's additional data, with a fixed title, and passes it to
 * notificationOpened as an Opened action. It then takes the next started intent. setUp points
 * PregnancyApp.appContext at the same application whose shadow tap reads. The i_action value
 * selects topic details, a browser view, an in-app web page, an HTML content page or a share
 * chooser, and anything unroutable lands on the home screen.
 */
package app.notify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.events.PregnancyApp;
import cc.bridenex.pregnancycalc.modules.common.FragmentHolderActivity_;
import cc.bridenex.pregnancycalc.modules.common.FragmentHolderBase;
import cc.bridenex.pregnancycalc.modules.home.HomeActivity_;
import cc.bridenex.pregnancycalc.modules.topic.TopicDetailsActivity_;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenedResult;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A tapped OneSignal notification opens the screen its i_action chooses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationOpenHandlerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // This is a static field, so it is reassigned in every test, because Robolectric creates a
        // fresh application for each test.
        PregnancyApp.appContext = app;
    }

    /** Taps a notification with this additional data and returns what it started. */
    private Intent tap(String data) throws Exception {
        final JSONObject additionalData = new JSONObject(data);
        // Only the additional data and the title are overridden; the fixed title "Title" is what
        // the web-page case later finds under pTitle.
        OSNotification notification = new OSNotification() {
            @Override
            public JSONObject getAdditionalData() {
                return additionalData;
            }

            @Override
            public String getTitle() {
                return "Title";
            }
        };
        // The action carries a null action id, like a tap on the notification body rather than on
        // a button.
        new NotificationOpenHandler().notificationOpened(new OSNotificationOpenedResult(notification,
                new OSNotificationAction(OSNotificationAction.ActionType.Opened, null)));
        // getNextStartedActivity removes the intent it returns, so each tap sees only the activity
        // it started itself; if nothing was started it returns null, and the caller's asserts
        // fail.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tapOpensScreenByAction() throws Exception {
        Intent topic = tap("{\"i_action\":1,\"i_topic_id\":12,\"i_comment_id\":34}");
        assertEquals(TopicDetailsActivity_.class.getName(), topic.getComponent().getClassName());
        // The serializable extra is compared with a boxed Integer 12, so the handler must store
        // the id as an int; a String or Long would not be equal.
        assertEquals(12, topic.getSerializableExtra("mItemId"));
        assertEquals(34, topic.getIntExtra("mFromCommentID", 0));

        Intent link = tap("{\"i_action\":2,\"s_text\":\"http://app.example/page\"}");
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://app.example/page", link.getDataString());

        // Action 3 keeps the link inside the app: a fragment holder with the WEB fragment type and
        // a params map holding the link and the notification title.
        Intent page = tap("{\"i_action\":3,\"s_text\":\"http://app.example/page\"}");
        assertEquals(FragmentHolderActivity_.class.getName(), page.getComponent().getClassName());
        assertEquals(FragmentHolderBase.FragmentType.WEB, page.getSerializableExtra("mFragmentType"));
        assertEquals("http://app.example/page", ((Map<?, ?>) page.getSerializableExtra("mParams")).get("link"));
        assertEquals("Title", ((Map<?, ?>) page.getSerializableExtra("mParams")).get("pTitle"));

        // Action 4 passes the raw HTML text unchanged under the content key.
        Intent content = tap("{\"i_action\":4,\"s_text\":\"<b>news</b>\"}");
        assertEquals("<b>news</b>", ((Map<?, ?>) content.getSerializableExtra("mParams")).get("content"));

        // Action 5 wraps a send intent in a chooser, so the text is read from the inner intent
        // stored in EXTRA_INTENT.
        Intent share = tap("{\"i_action\":5,\"s_text\":\"look\"}");
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("look", share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void tapWithoutRouteOpensHome() throws Exception {
        // an unknown action, and a known one with neither text nor topic
        assertEquals(HomeActivity_.class.getName(), tap("{\"i_action\":9,\"s_text\":\"x\"}").getComponent().getClassName());
        // Action 1 without an i_topic_id falls back to home instead of opening topic details with
        // no id.
        assertEquals(HomeActivity_.class.getName(), tap("{\"i_action\":1}").getComponent().getClassName());
    }
}
