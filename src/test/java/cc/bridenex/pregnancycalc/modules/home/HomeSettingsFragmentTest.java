/*
 * Drives the pregnancy settings fragment and the account SettingsFragment_ on a plain
 * FragmentActivity. It checks that their radio groups, cycle-date save button and stop action read
 * and write the shared MyPrefs_ preferences. setUp points PregnancyApp at the Robolectric
 * application with fresh preferences and attaches a HomeSettingsFragment. open adds any
 * BaseHomeFragment to the content view and idles the looper, so its views are ready on return. The
 * first test shows that a choice made on one screen appears when the other screen is opened again.
 */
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

/** The pregnancy settings screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeSettingsFragmentTest {

    private FragmentActivity activity;
    private BaseHomeFragment fragment;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        PregnancyApp.appContext = app;
        PregnancyApp.prefs = new MyPrefs_(app);
        activity = Robolectric.setupActivity(FragmentActivity.class);
        fragment = open(new HomeSettingsFragment.HomeSettingsFragmentBuilder().build());
    }

    private <T extends BaseHomeFragment> T open(T screen) {
        // commitNow attaches the fragment synchronously and the idle runs any posted work, so the
        // returned screen's views can be used right away.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void optionsShowAndStoreThePreferences() {
        // the Hijri calendar is the default
        assertEquals(R.id.radioCalendarHijri, fragment.calendarTypeGroup.getCheckedRadioButtonId());
        fragment.calendarTypeGroup.findViewById(R.id.radioCalendarGregorian).performClick();
        // Choosing Gregorian turns hijriCalendar off and switches the date picker out of Hijri
        // mode at once.
        assertFalse(PregnancyApp.prefs.hijriCalendar().get());
        assertFalse(fragment.datePicker.isHijri());

        // Continuous day counting stores showDayCount as true.
        fragment.daysModeGroup.findViewById(R.id.radioDayContinuous).performClick();
        assertTrue(PregnancyApp.prefs.showDayCount().get());

        // the weeks mode is the one the pregnancy tab counts by
        fragment.weeksModeGroup.findViewById(R.id.radioIgnoreWeeks).performClick();
        assertTrue(PregnancyApp.prefs.floorWeeks().get());

        // the account settings show the same choices, and store them for both screens
        SettingsFragment settings = open(new SettingsFragment_());
        // The account screen shows Gregorian because Gregorian was just picked on the home screen.
        // Picking Hijri here flips the same preference back and updates this screen's date
        // timeline.
        assertEquals(R.id.georgian_calendar, settings.calendarTypeBtn.getCheckedRadioButtonId());
        settings.calendarTypeBtn.findViewById(R.id.hijri_calendar).performClick();
        assertTrue(PregnancyApp.prefs.hijriCalendar().get());
        assertTrue(settings.datePickerTimeline.isHijri());
        // With showDayCount and floorWeeks both true, the account screen checks cycle_mixed and
        // profile_ignore. Choosing cycle_separated and profile_sync below turns both preferences
        // off.
        assertEquals(R.id.cycle_mixed, settings.cycleModeBtn.getCheckedRadioButtonId());
        assertEquals(R.id.profile_ignore, settings.profileVisibilityBtn.getCheckedRadioButtonId());
        settings.cycleModeBtn.findViewById(R.id.cycle_separated).performClick();
        settings.profileVisibilityBtn.findViewById(R.id.profile_sync).performClick();
        assertFalse(PregnancyApp.prefs.showDayCount().get());
        assertFalse(PregnancyApp.prefs.floorWeeks().get());
        // A fresh instance reads from the stored preferences, so seeing cycle_separated proves the
        // choice was saved.
        settings = open(new SettingsFragment_());
        assertEquals(R.id.cycle_separated, settings.cycleModeBtn.getCheckedRadioButtonId());
        settings.cycleModeBtn.findViewById(R.id.cycle_mixed).performClick();
        settings.profileVisibilityBtn.findViewById(R.id.profile_ignore).performClick();
        // After switching back to mixed and ignore, a fresh home settings screen shows Hijri,
        // continuous days and ignored weeks, so the values round-trip through both screens.
        BaseHomeFragment shown = open(new HomeSettingsFragment.HomeSettingsFragmentBuilder().build());
        assertEquals(R.id.radioCalendarHijri, shown.calendarTypeGroup.getCheckedRadioButtonId());
        assertEquals(R.id.radioDayContinuous, shown.daysModeGroup.getCheckedRadioButtonId());
        assertEquals(R.id.radioIgnoreWeeks, shown.weeksModeGroup.getCheckedRadioButtonId());

        // The original fragment is still attached; unchecking its switch stores
        // notificationsEnabled as false without any further click.
        fragment.trackSwitch.setChecked(false);
        assertFalse(PregnancyApp.prefs.notificationsEnabled().get());
    }

    @Test
    public void aPickedCycleDateIsSavedUnlessInTheFuture() {
        // The button starts GONE. The test puts tomorrow into selectedDate and shows the button
        // itself before clicking, and a future date is refused with a toast.
        assertEquals(View.GONE, fragment.saveButton.getVisibility());
        fragment.selectedDate = DateTime.today(TimeZone.getDefault()).plusDays(1);
        fragment.saveButton.setVisibility(View.VISIBLE);
        fragment.saveButton.performClick();
        assertEquals("لايمكن اختيار تاريخ في المستقبل", ShadowToast.getTextOfLatestToast());

        // A date 40 days back is in the past. Saving it stores it as YYYY-MM-DD, resets
        // cycleDayOffset from the 3 set here to 0, and hides the button again.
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
        // The stop button opens a confirmation AlertDialog. Its positive button is clicked and the
        // looper idled before the stored flag is checked.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the tab reads calculationStopped
        assertTrue(PregnancyApp.prefs.calculationStopped().get());
    }
}
