/*
 * Robolectric tests of PregnancyViewModel under a plain Application. setUp stores a start date 100
 * days before today and builds a fresh model. Each test changes prefs between calls, so the
 * expected values require the model to read the prefs at each call rather than once when built.
 */
package app.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.Html;

import app.events.PregnancyApp;

import cc.bridenex.pregnancycalc.app.MyPrefs_;

import hirondelle.date4j.DateTime;

import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import calendar.CalendarConverter;

/** The pregnancy dashboard's maths, from the stored start (last period) date. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PregnancyViewModelTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private PregnancyViewModel viewModel;
    private DateTime start;

    @Before
    public void setUp() {
        PregnancyApp.prefs = new MyPrefs_(app);
        // 100 days ago: 14 whole weeks and 2 days
        start = DateTime.today(TimeZone.getDefault()).minusDays(100);
        // Stored as zero-padded YYYY-MM-DD text.
        PregnancyApp.prefs.startDate().put(start.format("YYYY-MM-DD", Locale.ENGLISH));
        viewModel = new PregnancyViewModel(app);
    }

    @Test
    public void weekDueDateAndProgressFromTheStartDate() {
        // a started week counts, unless weeks are floored
        assertEquals(15, viewModel.getCurrentWeek());
        // When floored, only completed weeks count: 100 / 7 = 14 rather than 15.
        PregnancyApp.prefs.floorWeeks().put(true);
        assertEquals(14, viewModel.getCurrentWeek());

        // The due date is start plus 280 days, and each extra week adds 7, so one extra week gives
        // 287.
        assertEquals(start.plusDays(280), viewModel.getDueWeekDate());
        PregnancyApp.prefs.extraWeeks().put(1);
        assertEquals(start.plusDays(287), viewModel.getDueWeekDate());

        // 100 / 280 days, cut to a whole percent
        assertEquals(35f, viewModel.getProgressPercent(), 0f);
        // the next week starts 5 days from now (day 105)
        assertEquals(TimeUnit.DAYS.toMillis(5), viewModel.getMillisToNextWeek());
    }

    @Test
    public void weeksAndDaysTexts() {
        // The text reads 14 weeks and 2 days because 100 = 14 × 7 + 2. Html.fromHtml drops the
        // markup, so only the text is compared.
        assertEquals("مضى على حملك : 14 اسبوع و 2 يوم .",
                Html.fromHtml(viewModel.getWeeksAndDaysText()).toString());
        // 180 days left: 25 weeks and 5 days
        assertEquals("تبقى على الولادة: 25 أسبوع و 5 يوم .",
                Html.fromHtml(viewModel.getRemainingText()).toString());
        PregnancyApp.prefs.showDayCount().put(true);
        // showDayCount swaps the first text for the day count and the current week.
        assertEquals("أنت الأن في اليوم 100 في الاسبوع 15 .",
                Html.fromHtml(viewModel.getWeeksAndDaysText()).toString());
    }

    @Test
    public void weekDetailsAreClampedAndFollowTheImageSet() {
        // week 0 is the current week (15); out-of-range weeks read week 1 or 40
        assertEquals(viewModel.getWeightText(15), viewModel.getWeightText(0));
        assertEquals("3619.7 جرام", viewModel.getWeightText(45));
        assertEquals("0.08 سم", viewModel.getLengthText(-3));
        assertEquals("حجم جنينك يقارب حجم اليقطينة.", viewModel.getSizeComparison(40));
        // Only checks that the number appears, so the title's wording may change freely.
        assertTrue(viewModel.getWeekTitle(12).contains("12"));

        // Both ids are read while altImages is still off, so they can be compared after it flips.
        int photo = viewModel.getWeekValueMetric(10);
        int fruit = viewModel.getWeekValueImperial(10);
        // The default metric getter returns the week_photo_ image set.
        assertEquals("week_photo_10", app.getResources().getResourceEntryName(photo));
        // tapping the photo flips altImages: the two sets swap places
        PregnancyApp.prefs.altImages().put(true);
        assertEquals(fruit, viewModel.getWeekValueMetric(10));
        assertEquals(photo, viewModel.getWeekValueImperial(10));
    }

    @Test
    public void shownDateInEitherCalendar() {
        // The model's shown date is expected to be 14 days after start in either calendar.
        DateTime shown = start.plusDays(14);
        PregnancyApp.prefs.convertCalendar().put(false);
        assertEquals(shown.format("YYYY/MM/DD"), viewModel.getFormattedDate());
        PregnancyApp.prefs.convertCalendar().put(true);
        // The expected value comes from CalendarConverter itself, so the test checks that
        // conversion is applied, not its numbers.
        assertEquals(CalendarConverter.convert(shown.getYear(), shown.getMonth(), shown.getDay())
                .format("YYYY/MM/DD", Locale.ENGLISH), viewModel.getFormattedDate());
    }
}
