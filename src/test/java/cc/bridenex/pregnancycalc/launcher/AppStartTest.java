package cc.bridenex.pregnancycalc.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import app.config.ApiClient;
import app.config.TestBackend;
import app.login2.RatingDialog;
import app.session.UserSession;

import cc.bridenex.pregnancycalc.db.tables.TCategory;
import cc.bridenex.pregnancycalc.db.tables.TUser;
import cc.bridenex.pregnancycalc.helpers.jobs.CategoryUpdateWork;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.modules.autopilot.ConversationAutoPilotActivity_;
import cc.bridenex.pregnancycalc.modules.common.ChatGptWeb_;
import cc.bridenex.pregnancycalc.modules.home.HomeSettingsFragment;
import cc.bridenex.pregnancycalc.modules.home.SettingsFragment_;
import cc.bridenex.pregnancycalc.modules.pregnancy.DueDateFragment;
import cc.bridenex.pregnancycalc.modules.pregnancy.RemindersAdFragment;
import cc.bridenex.pregnancycalc.modules.pregnancy.StarterActivity_;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app starts as the launcher starts it, a first run reaches the setup screen, the categories get
 * refreshed; the background-run warning. The header stays on each tab and the side menu's rows open their screens (both assistants); logout asks first.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AppStartTest {
    // the launcher points the app at its stand-in servers and binds real services; later tests get the settings back
    private final String apiUrl = System.getProperty(ApiClient.API_URL_PROPERTY);
    private final String bindRealServices = System.getProperty("robolectric.bindRealServices");

    @After
    public void tearDown() {
        restore(ApiClient.API_URL_PROPERTY, apiUrl);
        restore("robolectric.bindRealServices", bindRealServices);
    }

    private static void restore(String key, String value) {
        if (value != null) {
            System.setProperty(key, value);
        } else {
            System.clearProperty(key);
        }
    }

    @Test
    public void firstRunOpensSetup() throws Exception {
        Launcher app = Launcher.start(System.out);
        app.run("wait 3000"); // after two seconds the splash plays the intro video
        app.run("tap skip");
        assertEquals(StarterActivity_.class, app.currentActivity().getClass());
    }

    /** A skip before the splash's two seconds are up opens the next screen once: the splash's timer does not open it again. */
    @Test
    public void skipBeforeTheTimerOpensTheNextScreenOnce() throws Exception {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        Launcher app = Launcher.start(new PrintStream(log, true, StandardCharsets.UTF_8));
        app.run("tap skip");
        app.run("wait 3000");
        String said = log.toString(StandardCharsets.UTF_8);
        System.out.print(said);
        assertEquals(StarterActivity_.class, app.currentActivity().getClass());
        assertEquals(1, said.split("-> StarterActivity_", -1).length - 1);
    }

    @Test
    public void theBackgroundWarningShowsOnlyOnce() throws Exception {
        Launcher app = Launcher.start(System.out);
        app.run("wait 3000");
        app.run("tap skip");
        app.run("tap pageTwo");
        app.run("tap pageTwo");
        Activity home = app.currentActivity();
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setBackgroundRestricted(true);
        ViewPager tabs = home.findViewById(R.id.mainContentPager);
        int shown = ShadowDialog.getShownDialogs().size();
        tabs.setCurrentItem(0);
        tabs.setCurrentItem(1);
        tabs.setCurrentItem(0);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    /** The category refresh the splash queues stores the server's categories in the table the spinners read. */
    @Test
    public void categoryRefreshFillsTheCategoryTable() throws Exception {
        Launcher app = Launcher.start(System.out);
        app.run("wait 3000");

        // as WorkManager runs the work the splash queued
        new CategoryUpdateWork(app.currentActivity().getApplication(), new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, null, null, null)).doWork();

        TestBackend.waitFor(() -> {
            try {
                return TCategory.getAll().query().size() == 8;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void sideMenuRowsOpenTheirScreens() throws Exception {
        Launcher app = Launcher.start(System.out);
        for (String command : new String[]{"wait 3000", "tap skip", "tap pageTwo", "tap pageTwo", "tap close_button"}) {
            app.run(command);
        }
        // the header (menu button and the tab's title) is the pregnancy tab's on the first open, and stays after switching
        // to the notifications and pregnancy tabs; the community tab shows the category spinner instead
        assertFalse(app.currentActivity().findViewById(R.id.nice_spinner).isShown());
        String[][] tabs = {{null, "حاسبة الحمل"}, {"الإشعارات", "اشعاراتي"}, {"حملي", "حاسبة الحمل"}};
        for (String[] tab : tabs) {
            if (tab[0] != null) {
                app.run("tap " + tab[0]);
            }
            assertTrue(tab[0], app.currentActivity().findViewById(R.id.imageBtn).isShown());
            TextView title = app.currentActivity().findViewById(R.id.subtitleView);
            assertTrue(tab[0], title.isShown());
            assertEquals(tab[1], title.getText().toString());
        }
        app.run("tap المنتدى");
        assertTrue(app.currentActivity().findViewById(R.id.nice_spinner).isShown());
        app.run("tap imageBtn");
        String[] rows = {"settings_row", "account_settings_row", "reminders_row", "doctor_calc_row"};
        Class<?>[] screens = {HomeSettingsFragment.class, SettingsFragment_.class, RemindersAdFragment.class, DueDateFragment.class};
        for (int i = 0; i < rows.length; i++) {
            app.run("tap " + rows[i]);
            FragmentActivity holder = (FragmentActivity) app.currentActivity();
            assertTrue(rows[i], screens[i].isInstance(holder.getSupportFragmentManager().findFragmentById(R.id.container)));
            holder.finish();
            app.run("wait 100");
        }
        app.run("tap chat_gpt_view");
        assertEquals(ConversationAutoPilotActivity_.class, app.currentActivity().getClass());
        app.currentActivity().finish();
        app.run("wait 100");
        app.run("tap chat_gpt_web_row");
        assertEquals(ChatGptWeb_.class, app.currentActivity().getClass());
        app.currentActivity().finish();
        app.run("wait 100");

        // Logging out asks first; cancel keeps the user, confirm logs her out
        TUser me = new TUser(5);
        me.setS_access_token("tok-5");
        UserSession.login(me);
        app.run("tap logout_row");
        app.run("tap إلغاء");
        assertTrue(UserSession.isLoggedIn());
        app.run("tap logout_row");
        app.run("tap تأكيد");
        assertFalse(UserSession.isLoggedIn());
    }

    /** A low rating from the side menu's feedback row asks for a comment; an empty one sent twice is not sent. */
    @Test
    public void sendingAnEmptyRatingCommentTwiceSendsNothing() throws Exception {
        Launcher app = Launcher.start(System.out);
        for (String command : new String[]{"wait 3000", "tap skip", "tap pageTwo", "tap pageTwo", "tap close_button",
                "tap imageBtn", "tap feedback_row", "tap تقييم", "tap ارسال", "tap ارسال"}) {
            app.run(command);
        }
        RatingDialog dialog = null;
        for (Fragment f : ((FragmentActivity) app.currentActivity()).getSupportFragmentManager().getFragments()) {
            if (f instanceof RatingDialog) {
                dialog = (RatingDialog) f;
            }
        }
        assertTrue("the dialog stays open", dialog != null && dialog.getDialog().isShowing());
        EditText comment = dialog.getDialog().findViewById(R.id.id_7f0a02ad);
        assertEquals("", comment.getText().toString());
        assertEquals("الحقل مطلوب", String.valueOf(comment.getError()));
    }
}
