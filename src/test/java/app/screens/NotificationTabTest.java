/*
 * Hosts NotificationFragment in a bare AppCompatActivity and checks what its list shows, with
 * requests served by a TestBackend that setUp starts. Each test builds the host and adds the
 * fragment with commitNow, so the views exist before the asserts run. tearDown takes the host down
 * before it stops the backend. The first test drives the change from guest to user through
 * UserSession.login plus a ReloadEvent on the default EventBus. The second seeds server data
 * through HTTP calls and polls until the list fills.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.config.TestBackend;
import app.events.ReloadEvent;
import app.session.UserSession;
import bus.EventBus;
import cc.bridenex.pregnancycalc.db.tables.TNotification;
import cc.bridenex.pregnancycalc.db.tables.TUser;
import cc.bridenex.pregnancycalc.modules.topic.TopicDetailsActivity_;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The notifications tab shows guests the login prompt and, once they log in, the list of their notifications; a row opens its topic. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationTabTest {
    private TestBackend backend;
    /**
     * Assigned inside each test rather than in setUp; every test must assign it, because tearDown
     * calls pause() on it.
     */
    private ActivityController<AppCompatActivity> host;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend = TestBackend.start(app);
    }

    @After
    public void tearDown() {
        // The controller walks the activity back through pause, stop and destroy in that order,
        // and only then is the backend stopped.
        host.pause().stop().destroy();
        backend.stop();
    }

    @Test
    public void guestSeesTheLoginPromptAndTheListAfterLoggingIn() throws Exception {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        ScreenTab tab = (ScreenTab) new NotificationFragment.NotificationFragmentBuilder().newFragment();
        // commitNow attaches the fragment synchronously, so recyclerView is already set on the
        // next line.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View list = tab.recyclerView;
        // As a guest the recycler stays GONE.
        assertEquals(View.GONE, list.getVisibility());

        TUser me = new TUser(5);
        me.setS_nickname("me");
        me.setS_access_token("tok-5");
        // The tab learns of the login through the ReloadEvent on the default bus. Visibility is
        // asserted right after the post, so the tab must handle the event on the posting thread.
        UserSession.login(me);
        EventBus.getDefault().post(new ReloadEvent());

        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void theListShowsWhatOthersDidToMyTopicsAndMe() throws Exception {
        TUser sara = backend.register("sara@example.com", "Sara");
        TUser huda = backend.register("huda@example.com", "Huda");
        // TestBackend.id reads the new topic's id from the response under the "topic" key. Two
        // users are needed so that the comment and the follow come from someone other than the
        // topic owner, which gives the owner two notifications.
        int topic = TestBackend.id(backend.send("POST", "/topics/index", sara.getS_access_token(), "s_title", "sleep", "s_details", "how long?"), "topic");
        backend.send("POST", "/comments/index", huda.getS_access_token(), "i_topic_id", "" + topic, "s_details", "nine hours");
        backend.send("POST", "/users/follow", huda.getS_access_token(), "i_id", "" + sara.getPk_i_id());
        // The login happens after seeding and before the fragment is built, so the tab's first
        // load already asks for the owner's notifications.
        UserSession.login(sara);

        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        ScreenTab tab = (ScreenTab) new NotificationFragment.NotificationFragmentBuilder().newFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        // Loading is asynchronous, so the test polls twice: first for the two items in the
        // adapter, then for two laid-out child views.
        TestBackend.waitFor(() -> tab.recyclerView.getItems().size() == 2);
        // rows as tall as their content: both show at once
        TestBackend.waitFor(() -> tab.recyclerView.getRecyclerView().getChildCount() == 2);

        // the rows are read back from the table; tapping the comment's row opens the topic
        int row = ((TNotification) tab.recyclerView.getItems().get(0)).getFk_i_comment_id() > 0 ? 0 : 1;
        tab.recyclerView.getRecyclerView().getLayoutManager().findViewByPosition(row).performClick();
        // The click starts the activity through the host activity, so it is the host's shadow, not
        // the application's, that records it.
        Intent opened = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(TopicDetailsActivity_.class.getName(), opened.getComponent().getClassName());
        // mItemId must be the topic id as an Integer, equal to the int the backend returned.
        assertEquals(topic, opened.getSerializableExtra("mItemId"));
    }
}
