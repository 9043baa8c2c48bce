/*
 * Opens ProfileActivity_ against TestBackend and drives follow, block and phone activation through
 * the screen's own buttons and dialogs. It checks the toasts and the user fields the replies set.
 * Users are created on the backend with register and signed in locally with UserSession.login.
 * Every opened activity's controller is kept in a list. tearDown pauses, stops and destroys each
 * kept activity and only then stops the backend.
 */
package cc.bridenex.pregnancycalc.modules.user;

import static app.config.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.config.TestBackend;
import app.session.UserSession;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.db.tables.TUser;


import com.google.firebase.auth.PhoneAuthProvider;

import java.util.ArrayList;
import java.util.List;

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
import org.robolectric.shadows.ShadowToast;

/** A signed-in user's actions on a profile, answered by the backend replacement: follow, block, phone activation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfileActionsTest {
    /**
     * Filled by open and emptied of live screens by tearDown.
     */
    private final List<ActivityController<ProfileActivity_>> opened = new ArrayList<>();
    private Application app;
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = TestBackend.start(app);
    }

    @After
    public void tearDown() {
        for (ActivityController<ProfileActivity_> controller : opened) {
            controller.pause().stop().destroy();
        }
        backend.stop();
    }

    /**
     * The controller is recorded before setup, so tearDown still closes the activity if setup or
     * the wait fails. The method returns only after the profile's user has been loaded.
     */
    private ProfileActivity open(Intent intent) throws InterruptedException {
        ActivityController<ProfileActivity_> controller = Robolectric.buildActivity(ProfileActivity_.class, intent);
        opened.add(controller);
        ProfileActivity profile = controller.setup().get();
        waitFor(() -> profile.user != null);
        return profile;
    }

    /** Sara, signed in, on Bravo's profile. */
    private ProfileActivity openAnotherProfile() throws Exception {
        // Bravo is registered first to get the id the intent needs. Sara is registered second and
        // is the one signed in.
        int bravo = backend.register("bravo@example.com", "Bravo").getPk_i_id();
        UserSession.login(backend.register("sara@example.com", "Sara"));
        return open(new ProfileActivity_.IntentBuilder_(app).userId(bravo).get());
    }

    @Test
    public void followShowsTheServersMessageAndTheUnfollowButton() throws Exception {
        ProfileActivity profile = openAnotherProfile();
        // The starting state for a user not yet followed: follow shown, unfollow gone.
        waitFor(() -> profile.followButton.getVisibility() == View.VISIBLE && profile.unfollowButton.getVisibility() == View.GONE);
        profile.followButton.performClick();
        waitFor(() -> profile.unfollowButton.getVisibility() == View.VISIBLE);
        // The toast carries the followed user's nickname, here Bravo.
        assertTrue(ShadowToast.showedToast("أنت الآن تتابع Bravo"));
    }

    @Test
    public void blockTakesTheBlockingDateFromTheServersUser() throws Exception {
        ProfileActivity profile = openAnotherProfile();
        // The positive button of the block dialog confirms the block. The blocking date comes from
        // the user the server returns, so the test waits until it is set.
        profile.showBlockDialog();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> profile.user.getDt_blocking_date() != null);
        assertTrue(ShadowToast.showedToast("تم حظر المستخدم"));
    }

    @Test
    public void phoneActivatedWithItsFirebaseCodeIsAddedToTheAccount() throws Exception {
        TUser sara = backend.register("sara@example.com", "Sara");
        UserSession.login(sara);
        // Sara opens her own profile with mShowActivation true, which is how this screen gets its
        // activatePhoneDialog.
        ProfileActivity profile = open(new ProfileActivity_.IntentBuilder_(app).userId(sara.getPk_i_id()).get().putExtra("mShowActivation", true));
        profile.activatePhoneDialog.countryPicker.setCountryForNameCode("SA");
        profile.activatePhoneDialog.phoneInput.setText("0501234567");
        profile.activatePhoneDialog.findViewById(R.id.submit_button).performClick();
        // Submitting the number leads to inputDialog, where the verification code is typed.
        waitFor(() -> profile.inputDialog != null && profile.inputDialog.isShowing());

        // Submits the code the auth provider last sent, which is the one that matches the number.
        profile.inputDialog.listener.onSubmit(PhoneAuthProvider.getLastSentCode());
        waitFor(() -> ShadowToast.showedToast("تمت الاضافة بنجاح"));
        // The local number 0501234567 under SA is stored on the user in E.164 form, +966501234567.
        assertEquals("+966501234567", profile.user.getS_mobile_number());
    }
}
