package cc.bridenex.pregnancycalc.modules.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import calendar.CalendarConverter;

import cc.bridenex.pregnancycalc.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The doctor's due-date calculator, 280 days after the picked last-period date. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DueDateFragmentTest {

    private FragmentActivity activity;
    private DueDateFragment fragment;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(FragmentActivity.class);
        fragment = new DueDateFragment_.DueDateFragmentBuilder().createFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pressResult() {
        fragment.getView().findViewById(R.id.id_7f0a0358).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resultInGregorianThenHijriAndBackCollapsesTheSheet() {
        // today is picked by default
        DateTime due = DateTime.today(TimeZone.getDefault()).plusDays(280);
        pressResult();
        assertEquals(String.valueOf(due.getDay()), fragment.resultDayText.getText().toString());
        assertEquals(String.valueOf(due.getMonth()), fragment.resultMonthText.getText().toString());
        assertEquals(String.valueOf(due.getYear()), fragment.resultYearText.getText().toString());
        assertEquals("0", fragment.resultWeekText.getText().toString());
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, fragment.sheetBehavior.getState());

        // back collapses the sheet first, then closes the screen
        fragment.toggleBottomSheet();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, fragment.sheetBehavior.getState());
        fragment.toggleBottomSheet();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theHijriCalendarShowsTheDueDateInHijri() {
        fragment.calendarTypeSelector.findViewById(R.id.hijriDateBtn).performClick();
        assertTrue(fragment.viewModel.isHijri);
        pressResult();
        DateTime due = DateTime.today(TimeZone.getDefault()).plusDays(280);
        CalendarConverter.HijriDate hijri = CalendarConverter.fromGregorian(due.getYear(), due.getMonth(), due.getDay());
        assertEquals(String.valueOf(hijri.getDay()), fragment.resultDayText.getText().toString());
        assertEquals(String.valueOf(hijri.getMonth()), fragment.resultMonthText.getText().toString());
        assertEquals(String.valueOf(hijri.getYear()), fragment.resultYearText.getText().toString());
    }
}
