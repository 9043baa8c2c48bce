/*
 * Checks TimeAgo.formatTimeAgo against the app's string and plural resources. Within the day limit
 * it names the largest whole unit. Past the limit it formats the date with the given pattern, or
 * returns the fallback text once one is set. A null date gives "".
 */
package cc.bridenex.pregnancycalc.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** TimeAgo through the aapt-built strings and plurals. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeAgoTest {
    /**
     * Milliseconds in one day.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Context context = RuntimeEnvironment.getApplication();

    private static Date ago(long millis) {
        // Measured back from the current clock, so the age seen by formatTimeAgo is at least the
        // given offset.
        return new Date(System.currentTimeMillis() - millis);
    }

    @Test
    @Config(qualifiers = "ar")
    public void picksTheLargestWholeUnitWithArabicPlurals() {
        TimeAgo timeAgo = new TimeAgo(context);
        // Three days plus one second rounds down to 3 whole days, written in Arabic-Indic digits
        // under the "ar" qualifier.
        assertEquals("منذ ٣ أيام", timeAgo.formatTimeAgo(ago(3 * DAY + 1000), 30, "yyyy"));
        // 15 days is two whole weeks, which takes the Arabic dual form.
        assertEquals("منذ أسبوعين", timeAgo.formatTimeAgo(ago(15 * DAY), 30, "yyyy"));
        assertEquals("منذ ٥ دقائق", timeAgo.formatTimeAgo(ago(5 * 60 * 1000 + 500), 30, "yyyy"));
        // The extra 500 ms is about 0.008 minutes, within the 0.01 tolerance.
        assertEquals(5.0, timeAgo.minutes, 0.01);
    }

    @Test
    public void olderThanTheLimitGivesTheFallbackOrTheFormattedDate() {
        TimeAgo timeAgo = new TimeAgo(context);
        Date old = ago(8 * DAY);
        // 8 days is past the 7-day limit and no fallback is set, so the date is formatted with the
        // pattern.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(old), timeAgo.formatTimeAgo(old, 7, "yyyy-MM-dd"));
        timeAgo.setFallbackText("long ago");
        // Once set, the fallback text replaces the formatted date.
        assertEquals("long ago", timeAgo.formatTimeAgo(old, 7, "yyyy-MM-dd"));
        assertEquals("", timeAgo.formatTimeAgo(null, 7, "yyyy-MM-dd"));
    }
}
