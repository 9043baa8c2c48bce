package calendar;

import static org.junit.Assert.assertEquals;

import hirondelle.date4j.DateTime;

import org.junit.Test;

/** Hijri ⇄ Gregorian on the tabular calendar, on known dates. */
public class CalendarConverterTest {

    @Test
    public void gregorianToHijri() {
        assertEquals(DateTime.forDateOnly(1445, 9, 1), CalendarConverter.fromGregorian(2024, 3, 11));
        // Julian 16 July 622 = 1 Muharram 1 AH
        assertEquals(DateTime.forDateOnly(1, 1, 1), CalendarConverter.fromGregorian(622, 7, 19));
        // last day of a Hijri leap year (Dhu al-Hijjah 30)
        assertEquals(DateTime.forDateOnly(1445, 12, 30), CalendarConverter.toLunarDate(2024, 7, 7));
    }

    @Test
    public void hijriToGregorian() {
        assertEquals(DateTime.forDateOnly(2024, 3, 11), CalendarConverter.toGregorian(1445, 9, 1));
        assertEquals(DateTime.forDateOnly(2024, 7, 8), CalendarConverter.fromPicker(1446, 1, 1));
    }

    @Test
    public void roundTripOverYears() {
        // Safar 29 is left out: as a DateTime it exists only in Gregorian leap years
        for (int year = 1440; year <= 1450; year++) {
            for (int month = 1; month <= 12; month++) {
                for (int day = 1; day <= (month == 2 ? 28 : 29); day++) {
                    DateTime gregorian = CalendarConverter.toGregorian(year, month, day);
                    assertEquals(DateTime.forDateOnly(year, month, day),
                            CalendarConverter.fromGregorian(gregorian.getYear(), gregorian.getMonth(), gregorian.getDay()));
                }
            }
        }
    }
}
