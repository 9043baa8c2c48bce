package cc.bridenex.pregnancycalc.modules.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.events.PregnancyApp;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.app.MyPrefs_;

import hirondelle.date4j.DateTime;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J11/J14: the pregnancy settings screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeSettingsFragmentTest {

    private BaseHomeFragment fragment;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        PregnancyApp.appContext = app;
        PregnancyApp.prefs = new MyPrefs_(app);
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        fragment = new HomeSettingsFragment.HomeSettingsFragmentBuilder().build();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void optionsShowAndStoreThePreferences() {
        // the Hijri calendar is the default
        assertEquals(R.id.radioCalendarHijri, fragment.calendarTypeGroup.getCheckedRadioButtonId());
        fragment.calendarTypeGroup.findViewById(R.id.radioCalendarGregorian).performClick();
        assertFalse(PregnancyApp.prefs.hijriCalendar().get());
        assertFalse(fragment.datePicker.isHijri());

        fragment.daysModeGroup.findViewById(R.id.radioDayContinuous).performClick();
        assertTrue(PregnancyApp.prefs.showDayCount().get());

        // the weeks mode is the one the pregnancy tab counts by
        fragment.weeksModeGroup.findViewById(R.id.radioIncludeWeeks).performClick();
        assertTrue(PregnancyApp.prefs.floorWeeks().get());

        fragment.trackSwitch.setChecked(false);
        assertFalse(PregnancyApp.prefs.notificationsEnabled().get());
    }

    @Test
    public void aPickedCycleDateIsSavedUnlessInTheFuture() {
        assertEquals(View.GONE, fragment.saveButton.getVisibility());
        fragment.selectedDate = DateTime.today(TimeZone.getDefault()).plusDays(1);
        fragment.saveButton.setVisibility(View.VISIBLE);
        fragment.saveButton.performClick();
        assertEquals("لايمكن اختيار تاريخ في المستقبل", ShadowToast.getTextOfLatestToast());

        DateTime date = DateTime.today(TimeZone.getDefault()).minusDays(40);
        fragment.selectedDate = date;
        PregnancyApp.prefs.cycleDayOffset().put(3);
        fragment.saveButton.performClick();
        assertEquals(date.format("YYYY-MM-DD", Locale.ENGLISH), PregnancyApp.prefs.startDate().get());
        assertEquals(0, (int) PregnancyApp.prefs.cycleDayOffset().get());
        assertEquals(View.GONE, fragment.saveButton.getVisibility());
    }

    @Test
    public void stoppingThePregnancyReachesThePregnancyTab() {
        fragment.getView().findViewById(R.id.btnStopPregnancy).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the tab reads calculationStopped
        assertTrue(PregnancyApp.prefs.calculationStopped().get());
    }
}
