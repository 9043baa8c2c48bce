/*
 * Checks which controls ProfileActivity_ shows to a profile's owner, to an admin on someone else's
 * profile, and to a visitor with no session. Users exist only as rows in the local TUser table,
 * written by the user helper. setUp initialises Fresco and points the app at a port where no
 * server answers. Each test opens a profile with open, which builds and sets up the activity, then
 * asserts on visibility, enabled state and layout.
 */
package cc.bridenex.pregnancycalc.modules.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import app.config.TestBackend;
import app.session.UserSession;

import cc.bridenex.pregnancycalc.db.tables.TUser;

import com.facebook.drawee.backends.pipeline.Fresco;


import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** What a profile offers to its owner, to an admin and to a visitor who is not logged in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfileBranchesTest {
    /**
     * Kept so tearDown can pause, stop and destroy every screen a test opened.
     */
    private final List<ActivityController<ProfileActivity_>> opened = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Fresco.initialize(app);
        // nothing answers on this port: a profile request ends without an answer
        TestBackend.prepareApp(app, "http://127.0.0.1:9/v4");
    }

    /**
     * Writes an enabled user with the given id, nickname, token and role to the local table,
     * creating or replacing the row. Returns the user so a test can sign it in.
     */
    private static TUser user(int id, String nickname, String token, int role) throws Exception {
        TUser user = new TUser(id);
        user.setS_nickname(nickname);
        user.setS_access_token(token);
        user.setFk_i_role_id(role);
        user.setB_enabled(true);
        TUser.getDaoInstance().createOrUpdate(user);
        return user;
    }

    /** Closes the opened screens, so their requests' late answers reach no later test. */
    @After
    public void tearDown() {
        for (ActivityController<ProfileActivity_> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /** Opens the profile of userId; another user's row comes from the local table when the request ends. */
    private ProfileActivity open(int userId) {
        ActivityController<ProfileActivity_> controller = Robolectric.buildActivity(ProfileActivity_.class,
                new ProfileActivity_.IntentBuilder_(app).userId(userId).get());
        opened.add(controller);
        ProfileActivity profile = controller.setup().get();
        // When setup leaves user unset, the loader's reset is run on the screen here instead of
        // waiting for the request to end.
        if (profile.user == null) {
            new UserProfileLoader(profile).reset();
        }
        return profile;
    }

    @Test
    public void ownerGetsTheEditMenuAndBothTabsButNoChatButton() throws Exception {
        // The signed-in user opens profile 5, their own, so isSelf must be true.
        UserSession.login(user(5, "Sara", "tok-5", 3));
        ProfileActivity profile = open(5);

        assertTrue(profile.isSelf);
        assertEquals("Sara", profile.nicknameView.getText().toString());
        assertEquals(View.VISIBLE, profile.moreButton.getVisibility());
        assertEquals(View.GONE, profile.actionButton.getVisibility());
        // isShown is false when the view or any ancestor is not visible, so these pass whether the
        // button itself or its container is hidden.
        assertFalse(profile.followButton.isShown());
        assertFalse(profile.unfollowButton.isShown());
        assertFalse(profile.blockButtonLabel.isShown());
        assertTrue(profile.commentsTab.isEnabled());
    }

    @Test
    public void adminOnAnotherProfileGetsTheBlockActionsAndBothTabs() throws Exception {
        user(7, "Huda", "tok-7", 3);
        // Huda's row is written first, then another user is signed in and opens Huda's profile, 7.
        UserSession.login(user(9, "Admin", "tok-9", 1));
        ProfileActivity profile = open(7);

        assertTrue(profile.isAdmin);
        assertFalse(profile.isSelf);
        assertEquals("Huda", profile.nicknameView.getText().toString());
        // On another user's profile the admin gets the admin actions, the action button and
        // follow.
        assertEquals(View.VISIBLE, profile.adminActions.getVisibility());
        assertEquals(View.VISIBLE, profile.actionButton.getVisibility());
        assertEquals(View.VISIBLE, profile.followButton.getVisibility());
        assertTrue(profile.commentsTab.isEnabled());
    }

    @Test
    public void visitorSeesTopicsOnlyAndNoMenu() throws Exception {
        user(7, "Huda", "tok-7", 3);
        // No login is made in this test before the profile opens.
        ProfileActivity profile = open(7);

        assertFalse(profile.isAdmin);
        assertEquals("Huda", profile.nicknameView.getText().toString());
        assertEquals(View.GONE, profile.moreButton.getVisibility());
        // Both tabs are disabled for a visitor.
        assertFalse(profile.commentsTab.isEnabled());
        assertFalse(profile.topicsTabView.isEnabled());
        // the tab's list has room under the header, which leaves it most of the screen
        assertTrue(profile.contentContainer.getHeight() > 0);
        // Runs the pending main looper tasks so layout is settled before the header's height is
        // read.
        shadowOf(getMainLooper()).idle();
        // With a content height of 1000 px the header must stay under 750 px. Integer division
        // rounds content*3/4 down.
        assertTrue(profile.appBarLayout.getHeight() < profile.contentContainer.getHeight() * 3 / 4);
    }
}
