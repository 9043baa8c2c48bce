/*
 * Runs the first-run setup screen from a fresh StarterActivity_ and checks what it writes to the
 * prefs and which page or screen follows. The mode radio group picks the page the flipper shows
 * after pageTwo: child 1 for the default mode, child 2 for the Hijri one. pageTwo then checks the
 * view model's date, stores the derived last-period date in startDate and opens home. The expected
 * stored dates are built by stored, relative to today, so the test does not depend on the day it
 * runs.
 */
package cc.bridenex.pregnancycalc.modules.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.events.PregnancyApp;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.app.MyPrefs_;

import hirondelle.date4j.DateTime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** First-run setup stores the mode and the last-period date, then opens home. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StarterActivityTest {

    private StarterActivity_ activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        PregnancyApp.appContext = app;
        PregnancyApp.prefs = new MyPrefs_(app);
        // setup runs the activity through create, start and resume, so its views and view model
        // are ready.
        activity = Robolectric.buildActivity(StarterActivity_.class).setup().get();
    }

    /**
     * A java.util.Date at midnight in the default zone, the given number of days before today; a
     * negative count gives a future day.
     */
    private static java.util.Date daysAgo(int days) {
        return new java.util.Date(DateTime.today(TimeZone.getDefault()).minusDays(days)
                .getMilliseconds(TimeZone.getDefault()));
    }

    /**
     * The prefs' format for a day: year-month-day with English digits.
     */
    private static String stored(int daysAgo) {
        return DateTime.today(TimeZone.getDefault()).minusDays(daysAgo).format("YYYY-MM-DD", Locale.ENGLISH);
    }

    @Test
    public void theFirstDateIsStoredAsTheCyclesLastPeriodAndHomeOpens() {
        activity.pageTwo.performClick();
        assertEquals(1, activity.flipper.getDisplayedChild());
        // Gregorian is checked, and the strip is Gregorian
        assertFalse(activity.endTimeline.isHijri());

        // a future date is refused
        activity.viewModel.firstDate.setValue(daysAgo(-2));
        activity.pageTwo.performClick();
        assertEquals("لايمكن اختيار تاريخ في المستقبل", ShadowToast.getTextOfLatestToast());
        // A refused date opens nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.viewModel.firstDate.setValue(daysAgo(30));
        activity.pageTwo.performClick();
        // On the first page the picked date, 30 days ago, is stored 14 days earlier, as 44 days
        // ago.
        assertEquals(stored(44), PregnancyApp.prefs.startDate().get());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.getComponent().getClassName().endsWith("HomeActivity_"));
        // The starter finishes itself once home is started.
        assertTrue(activity.isFinishing());

        // a conception date gives the same pregnancy whatever the cycle length
        activity = Robolectric.buildActivity(StarterActivity_.class).setup().get();
        activity.cycleGroup.check(R.id.rb_25);
        activity.pageTwo.performClick();
        activity.viewModel.firstDate.setValue(daysAgo(30));
        activity.pageTwo.performClick();
        assertEquals(stored(44), PregnancyApp.prefs.startDate().get());
    }

    @Test
    public void theSecondModeStoresItsDateAsIs() {
        activity.modeGroup.check(R.id.rb_hijri);
        activity.pageTwo.performClick();
        assertEquals(2, activity.flipper.getDisplayedChild());

        // the Hijri strip's Sat 18 Safar 1448 is 2026-08-01
        RecyclerView days = (RecyclerView) activity.startTimeline.getChildAt(1);
        // The strip's position 0 is taken as January 1st two years before the current year, so the
        // tapped day's position is its distance in days from there.
        int index = DateTime.forDateOnly(Calendar.getInstance().get(Calendar.YEAR) - 2, 1, 1).numDaysFrom(DateTime.forDateOnly(2026, 8, 1));
        days.scrollToPosition(index);
        // Runs the scroll's layout pass so the view holder at that position exists.
        shadowOf(Looper.getMainLooper()).idle();
        TextView day = (TextView) days.findViewHolderForAdapterPosition(index).itemView;
        assertEquals("السبت\n18", day.getText().toString());
        day.performClick();
        assertEquals("1448-02-18", activity.endDateText.getText().toString());
        // The end text shows the Hijri date while the view model keeps the Gregorian one.
        assertEquals("2026-08-01", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(activity.viewModel.secondDate.getValue()));

        activity.viewModel.secondDate.setValue(daysAgo(30));
        activity.pageTwo.performClick();
        assertEquals(1, (int) PregnancyApp.prefs.mode().get());
        // Mode 1 is saved, and the second page's date is stored unchanged as 30 days ago.
        assertEquals(stored(30), PregnancyApp.prefs.startDate().get());

        // with a 25-day cycle, picked on the last-period page, the last period is stored 3 days earlier
        activity = Robolectric.buildActivity(StarterActivity_.class).setup().get();
        activity.modeGroup.check(R.id.rb_hijri);
        activity.pageTwo.performClick();
        assertTrue(activity.cycleGroup.isShown());
        activity.cycleGroup.check(R.id.rb_25);
        activity.viewModel.secondDate.setValue(daysAgo(30));
        activity.pageTwo.performClick();
        // Here the picked day, 30 days ago, is stored as 33 days ago.
        assertEquals(stored(33), PregnancyApp.prefs.startDate().get());
    }
}
