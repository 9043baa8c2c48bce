/*
 * Checks user lists against TestBackend: a profile's followers, the admin's list of all accounts,
 * and the admin's device-info flow from a list cell. setUp registers Sara and Huda on the backend
 * before each test, and these are the accounts the lists are expected to show. The admin tests
 * mark Sara as admin on the server and set her local role before signing her in. Lists fill
 * asynchronously, so the tests wait on item or child counts and sometimes idle the main looper so
 * fragment transactions and layout finish. The last test needs no reply: it binds a DeviceInfoView
 * directly with no user.
 */
package cc.bridenex.pregnancycalc.modules.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.config.TestBackend;
import app.session.UserSession;
import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.db.tables.TDevice;
import cc.bridenex.pregnancycalc.db.tables.TUser;
import cc.bridenex.pregnancycalc.modules.home.TabPagerAdapter;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A profile's followers and the admin's user list show the users the server holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserListsTest {
    private Application app;
    private TestBackend backend;
    private TUser sara;
    private TUser huda;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = TestBackend.start(app);
        sara = backend.register("sara@example.com", "Sara");
        huda = backend.register("huda@example.com", "Huda");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void profileFollowersListShowsWhoFollows() throws Exception {
        // Huda follows Sara through the API with Huda's own token, so Sara's followers list gets
        // one entry, Huda.
        backend.send("POST", "/users/follow", huda.getS_access_token(), "i_id", "" + sara.getPk_i_id());
        UserSession.login(sara);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity_.class,
                new ProfileActivity_.IntentBuilder_(app).userId(sara.getPk_i_id()).get()).setup().get();
        TestBackend.waitFor(() -> profile.user != null);

        profile.findViewById(R.id.user_followers).performClick();
        // Runs the main looper so the followers fragment opened by the click is committed before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        FollowListFragment followers = (FollowListFragment) profile.getFragmentManager().findFragmentByTag("");

        // Items arrive asynchronously; exactly one is expected, Huda.
        TestBackend.waitFor(() -> followers.recyclerView.getItems().size() == 1);
        assertEquals("Huda", ((TUser) followers.recyclerView.getItems().get(0)).getS_nickname());
        // Huda's cell offers Sara its follow button, with its word
        TestBackend.waitFor(() -> followers.recyclerView.getRecyclerView().getChildCount() == 1);
        TextView follow = followers.recyclerView.getRecyclerView().getChildAt(0).findViewById(R.id.textview_add_topic_ok);
        assertEquals(View.VISIBLE, follow.getVisibility());
        assertEquals(app.getString(R.string.label_follow), follow.getText().toString());
        // the dialog is readable: most of the screen's width, its title over the list
        assertTrue(followers.getView().getWidth() > app.getResources().getDisplayMetrics().widthPixels / 2);
        // A title whose bottom is at or above the list's top does not overlap it.
        assertTrue(followers.titleText.getBottom() <= followers.recyclerView.getTop());
    }

    @Test
    public void adminUserListShowsTheAccounts() throws Exception {
        // Sara is made admin both on the server and in her local row before she signs in.
        backend.server.setAdmin("sara@example.com", true);
        sara.setFk_i_role_id(1);
        UserSession.login(sara);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TopicListConfig list = new UserListFragment.UserListFragmentBuilder().withAll(true).build();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();

        // Two items: Sara and Huda, the accounts registered in setUp.
        TestBackend.waitFor(() -> list.recyclerView.getItems().size() == 2);
    }

    /** The admin leaves the user list while a user's device is asked for, and comes back: no progress dialog is left over it. */
    @Test
    public void comingBackWhileADeviceWasAskedForShowsNoProgress() throws Exception {
        backend.server.setAdmin("sara@example.com", true);
        sara.setFk_i_role_id(1);
        UserSession.login(sara);
        ActivityController<DisabledAccountActivity_> admin = Robolectric.buildActivity(DisabledAccountActivity_.class,
                new DisabledAccountActivity_.IntentBuilder_(app).get()).setup();
        // The first page of the admin screen's pager is the user list, reached through the
        // adapter.
        TopicListConfig list = (TopicListConfig) ((TabPagerAdapter) admin.get().pager.getAdapter()).getItem(0);
        TestBackend.waitFor(() -> list.recyclerView.getRecyclerView().getChildCount() > 0);

        // A long press on the first cell opens the admin's menu. Its first item asks for the
        // user's device and opens a progress dialog while the request runs.
        list.recyclerView.getRecyclerView().getChildAt(0).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(menu.getListView().getChildAt(0), 0, 0); // "معلومات الجهاز"
        Dialog progress = ShadowDialog.getLatestDialog();
        // Read right after the click, the latest dialog is the progress dialog, still showing
        // because the reply has not been processed.
        assertTrue(progress.isShowing());

        // home and back, with the main looper not run: the server's answer has not come
        admin.pause().stop();
        // Restart, start and resume is the coming-back path. The progress dialog must be gone even
        // though no reply has arrived.
        admin.restart().start().resume();

        assertFalse(progress.isShowing());
    }

    /**
     * The device dialog the admin's long press on a cell opens (DeviceListCallback), when the user could not be read from
     * the phone's store: the device and no number are shown.
     */
    @Test
    public void deviceInfoWithoutTheStoredUserShowsTheDevice() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DeviceInfoView info = (DeviceInfoView) View.inflate(host, R.layout.view_device_info, null);
        TDevice device = new TDevice();
        device.setS_udid("huda-phone");

        // bindInfo must accept a null user and still fill in the device.
        info.bindInfo(null, device);

        TextView udid = info.findViewById(R.id.text_view_client_udid);
        // Expected text: a leading space, ID(udid), a space and a line break, then the text for no
        // number.
        assertEquals(" ID(huda-phone) \nلايوجد جوال", udid.getText().toString());
    }
}
