package calendar;

import static org.junit.Assert.assertEquals;

import hirondelle.date4j.DateTime;

import java.util.Locale;

import org.junit.Test;

/** Hijri ⇄ Gregorian on the tabular calendar, on known dates. */
public class CalendarConverterTest {

    @Test
    public void gregorianToHijri() {
        assertEquals("1445-09-01", CalendarConverter.fromGregorian(2024, 3, 11).format("YYYY-MM-DD", Locale.ENGLISH));
        // Julian 16 July 622 = 1 Muharram 1 AH
        assertEquals("0001/01/01", CalendarConverter.fromGregorian(622, 7, 19).format("YYYY/MM/DD", Locale.ENGLISH));
        // last day of a Hijri leap year (Dhu al-Hijjah 30)
        assertEquals("1445-12-30", CalendarConverter.toLunarDate(2024, 7, 7).format("YYYY-MM-DD", Locale.ENGLISH));
        // Safar 29 in a year DateTime would take for a common year (no Feb 29 there)
        assertEquals("1445-02-29", CalendarConverter.convert(2023, 9, 15).format("YYYY-MM-DD", Locale.ENGLISH));
    }

    @Test
    public void hijriToGregorian() {
        assertEquals(DateTime.forDateOnly(2024, 3, 11), CalendarConverter.toGregorian(1445, 9, 1));
        assertEquals(DateTime.forDateOnly(2024, 7, 8), CalendarConverter.fromPicker(1446, 1, 1));
    }

    @Test
    public void roundTripOverYears() {
        // every day of every month, Safar 29 included
        for (int year = 1440; year <= 1450; year++) {
            for (int month = 1; month <= 12; month++) {
                for (int day = 1; day <= 29; day++) {
                    DateTime gregorian = CalendarConverter.toGregorian(year, month, day);
                    CalendarConverter.HijriDate hijri = CalendarConverter.fromGregorian(gregorian.getYear(), gregorian.getMonth(), gregorian.getDay());
                    assertEquals(year + "-" + month + "-" + day, hijri.getYear() + "-" + hijri.getMonth() + "-" + hijri.getDay());
                }
            }
        }
    }
}
