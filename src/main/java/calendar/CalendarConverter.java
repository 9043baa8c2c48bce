package calendar;

import android.icu.util.IslamicCalendar;

import hirondelle.date4j.DateTime;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Hijri (lunar) and Gregorian dates, one into the other, on the Umm al-Qura calendar (the one the
 * date timeline shows). Months are 1 to 12 on both sides. Gregorian results are date-only
 * DateTimes; Hijri results are HijriDates, since DateTime checks days against Gregorian months
 * (Safar 29 would be refused in most years).
 */
public class CalendarConverter {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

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
        IslamicCalendar islamic = ummAlQura();
        islamic.setTimeInMillis(DateTime.forDateOnly(year, month, day).getMilliseconds(UTC));
        return new HijriDate(islamic.get(IslamicCalendar.YEAR), islamic.get(IslamicCalendar.MONTH) + 1,
                islamic.get(IslamicCalendar.DAY_OF_MONTH));
    }

    /** Hijri date to Gregorian. */
    public static DateTime toGregorian(int year, int month, int day) {
        IslamicCalendar islamic = ummAlQura();
        islamic.clear();
        islamic.set(year, month - 1, day);
        return DateTime.forInstant(islamic.getTimeInMillis(), UTC).truncate(DateTime.Unit.DAY);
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

    private static IslamicCalendar ummAlQura() {
        IslamicCalendar islamic = new IslamicCalendar(android.icu.util.TimeZone.GMT_ZONE);
        islamic.setCalculationType(IslamicCalendar.CalculationType.ISLAMIC_UMALQURA);
        return islamic;
    }
}
