package calendar;

import static org.junit.Assert.assertEquals;

import hirondelle.date4j.DateTime;

import java.util.Locale;

import org.junit.Test;

/** Hijri ⇄ Gregorian on the Umm al-Qura calendar (the date timeline's), on known dates. */
public class CalendarConverterTest {

    @Test
    public void gregorianToHijri() {
        assertEquals("1445-09-01", CalendarConverter.fromGregorian(2024, 3, 11).format("YYYY-MM-DD", Locale.ENGLISH));
        assertEquals("1448/02/18", CalendarConverter.fromGregorian(2026, 8, 1).format("YYYY/MM/DD", Locale.ENGLISH));
        // 1 Muharram 1446, the day after the last day of 1445
        assertEquals("1446-01-01", CalendarConverter.toLunarDate(2024, 7, 7).format("YYYY-MM-DD", Locale.ENGLISH));
        // Safar 30, a day DateTime would refuse as a month's day
        assertEquals("1445-02-30", CalendarConverter.convert(2023, 9, 15).format("YYYY-MM-DD", Locale.ENGLISH));
    }

    @Test
    public void hijriToGregorian() {
        assertEquals(DateTime.forDateOnly(2026, 8, 1), CalendarConverter.toGregorian(1448, 2, 18));
        assertEquals(DateTime.forDateOnly(2024, 7, 7), CalendarConverter.fromPicker(1446, 1, 1));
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
