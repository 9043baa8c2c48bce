package calendar;

import hirondelle.date4j.DateTime;

import java.util.Locale;

/**
 * Hijri (lunar) and Gregorian dates, one into the other, on the tabular Islamic calendar (civil
 * epoch: 1 Muharram 1 AH = Julian day 1948440; 11 leap years in each 30-year cycle). Months are
 * 1 to 12 on both sides. Gregorian results are date-only DateTimes; Hijri results are HijriDates,
 * since DateTime checks days against Gregorian months (Safar 29 would be refused in most years).
 */
public class CalendarConverter {

    private static final int HIJRI_EPOCH_JDN = 1948440;
    // Julian day number of DateTime's modified Julian day 0 (1858-11-17)
    private static final int MJD_OFFSET = 2400001;

    /** A Hijri date's fields, formatted like DateTime.format for the YYYY, MM and DD tokens. */
    public static final class HijriDate {
        private final int year, month, day;

        public HijriDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public int getYear() { return year; }

        public int getMonth() { return month; }

        public int getDay() { return day; }

        public String format(String pattern, Locale locale) {
            return pattern.replace("YYYY", String.format(locale, "%04d", year))
                    .replace("MM", String.format(locale, "%02d", month))
                    .replace("DD", String.format(locale, "%02d", day));
        }
    }

    /** Gregorian date to Hijri. */
    public static HijriDate fromGregorian(int year, int month, int day) {
        int jdn = DateTime.forDateOnly(year, month, day).getModifiedJulianDayNumber() + MJD_OFFSET;
        int hYear = (int) Math.floor((30.0 * (jdn - HIJRI_EPOCH_JDN) + 10646) / 10631);
        int hMonth = Math.min(12, (int) Math.ceil((jdn - (29 + hijriToJdn(hYear, 1, 1))) / 29.5) + 1);
        int hDay = jdn - hijriToJdn(hYear, hMonth, 1) + 1;
        return new HijriDate(hYear, hMonth, hDay);
    }

    /** Hijri date to Gregorian. */
    public static DateTime toGregorian(int year, int month, int day) {
        int mjd = hijriToJdn(year, month, day) - MJD_OFFSET;
        return DateTime.forDateOnly(1858, 11, 17).plusDays(mjd);
    }

    /** The due date shown in lunar (Hijri) form. */
    public static HijriDate toLunarDate(int year, int month, int day) {
        return fromGregorian(year, month, day);
    }

    /** A stored (Gregorian) date shown in the Hijri calendar. */
    public static HijriDate convert(int year, int month, int day) {
        return fromGregorian(year, month, day);
    }

    /** Fields picked on the Hijri timeline, as the Gregorian date to store. */
    public static DateTime fromPicker(int year, int month, int day) {
        return toGregorian(year, month, day);
    }

    private static int hijriToJdn(int year, int month, int day) {
        return day + (int) Math.ceil(29.5 * (month - 1)) + (year - 1) * 354
                + (int) Math.floor((3 + 11 * year) / 30.0) + HIJRI_EPOCH_JDN - 1;
    }
}
