package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Stored date texts as DateTime reads them (WeekAlarm, SettingsFragment). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateParserTest {

    @Test
    public void storedDatesComeOutZeroPadded() {
        assertEquals("2024-03-05", DateParser.parse("2024-3-5"));
        assertEquals("2024-03-05", DateParser.parse(" 2024-03-05 10:20:00"));
        assertNull(DateParser.parse(null));
    }

    @Test(expected = IllegalArgumentException.class)
    public void textThatIsNoDateIsRejected() {
        DateParser.parse("2024-13-40");
    }
}
