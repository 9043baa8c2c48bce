/*
 * Turns a stored pregnancy start date into progress figures (current week, elapsed and remaining
 * days and weeks, due date, percent done) and into per-week lookups of tip text, image ids and
 * fruit-size comparisons. Nearly every calculation starts from currentDate(), which re-reads the
 * start-date preference on each call, so results follow preference changes without any cached
 * state. Week arguments of 0 mean the current week, and any other value outside 1 to 40 is clamped
 * to the nearest end before a map lookup. Text methods wrap each number in an HTML font tag
 * coloured by getAccentColor and insert it into one of the Arabic two-slot templates. The tip map
 * is filled once in the constructor from resources.
 */
package app.content;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.AndroidViewModel;

import cc.bridenex.pregnancycalc.R;

import app.events.PregnancyApp;

import calendar.CalendarConverter;
import hirondelle.date4j.DateTime;

import util.DateParser;

import text.StringBuilderHelper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class PregnancyViewModel extends AndroidViewModel {

    /**
     * Per-week display values kept as ready-made strings: name goes into getSizeComparison,
     * minSize into getWeightText with a gram label, and lengthText into getLengthText with a
     * centimetre label.
     */
    static class FruitSize {
        public String name;
        public String minSize;
        public String lengthText;

        public FruitSize(String name, String minSize, String lengthText) {
            this.name = name;
            this.minSize = minSize;
            this.lengthText = lengthText;
        }
    }

    /**
     * Has a key for each week from 1 to 40, so the clamped lookups in the size methods always find
     * an entry. Weeks 1 to 3 share identical values.
     */
    private static Map<Integer, FruitSize> sizes = new LinkedHashMap<Integer, FruitSize>() {{
        put(1, new FruitSize( "بذرة الخشخاش", "0.06", "0.08" ));
        put(2, new FruitSize( "بذرة الخشخاش", "0.06", "0.08" ));
        put(3, new FruitSize( "بذرة الخشخاش", "0.06", "0.08" ));
        put(4, new FruitSize( "بذرة السمسم", "0.11", "0.13" ));
        put(5, new FruitSize( "بذرة عباد الشمس", "0.19", "0.23" ));
        put(6, new FruitSize( "حبة زبيب", "0.28", "0.38" ));
        put(7, new FruitSize( "حبة التوت الازرق", "0.5", "0.79" ));
        put(8, new FruitSize( "ثمرة توت العليق", "1", "1.5" ));
        put(9, new FruitSize( "ثمرة الكرز", "2", "2" ));
        put(10, new FruitSize( "ثمرة الفراولة", "7.9", "4.3" ));
        put(11, new FruitSize( "ثمرة المشمش", "7.9", "4.3" ));
        put(12, new FruitSize( "حبة الكلمنتين", "14.4", "5.8" ));
        put(13, new FruitSize( "ثمرة البرقوق", "25.5", "7.62" ));
        put(14, new FruitSize( "حبة الليمون", "45.4", "8.92" ));
        put(15, new FruitSize( "ثمرة الخوخ", "72.6", "10.59" ));
        put(16, new FruitSize( "حبة افوكادو", "103.8", "11.9" ));
        put(17, new FruitSize( "التفاحة", "142.3", "13.3" ));
        put(18, new FruitSize( "البرتقالة", "170.9", "14.4" ));
        put(19, new FruitSize( "البصلة", "243.2", "15.7" ));
        put(20, new FruitSize( "الرمانة", "303.1", "26" ));
        put(21, new FruitSize( "ثمرة المانجو", "365.7", "27.1" ));
        put(22, new FruitSize( "حبة بطاطا", "434.3", "28" ));
        put(23, new FruitSize( "حبة الجريبفروت", "512.6", "29.2" ));
        put(24, new FruitSize( "حبة جوز الهند", "630.5", "30.5" ));
        put(25, new FruitSize( "حبة الباباية", "675.9", "32.8" ));
        put(26, new FruitSize( "نبات البروكلي", "725.7", "35.5" ));
        put(27, new FruitSize( "ثمرة الشمام", "884.5", "37.3" ));
        put(28, new FruitSize( "الباذنجانة", "1038.7", "38.1" ));
        put(29, new FruitSize( "معكرونة الاسكواش", "1165.7", "39.4" ));
        put(30, new FruitSize( "القرنبيط", "1333.6", "40.4" ));
        put(31, new FruitSize( "الملفوف", "1519.5", "41.5" ));
        put(32, new FruitSize( "ثمرة الأناناس", "1728.2", "43.3" ));
        put(33, new FruitSize( "شمامة كوز العسل", "1950.4", "44.8" ));
        put(34, new FruitSize( "نبات الكرفس", "2186.3", "46" ));
        put(35, new FruitSize( "الخس", "2417.6", "47.3" ));
        put(36, new FruitSize( "القرنبيط", "2648.9", "48.2" ));
        put(37, new FruitSize( "القرع المسكي", "2884.8", "49.5" ));
        put(38, new FruitSize( "الشمام", "3293.1", "50.7" ));
        put(39, new FruitSize( "البطيخة", "3528.9", "51.6" ));
        put(40, new FruitSize( "اليقطينة", "3619.7", "52.2" ));
    }};

    // Week number to the mipmap id of that week's fruit image.
    public static Map<Integer, Integer> weekFruitImageIds = new LinkedHashMap<Integer, Integer>() {{
        put( 1, R.mipmap.week_fruit_1);
        put( 2, R.mipmap.week_fruit_2);
        put( 3, R.mipmap.week_fruit_3);
        put( 4, R.mipmap.week_fruit_4);
        put( 5, R.mipmap.week_fruit_5);
        put( 6, R.mipmap.week_fruit_6);
        put( 7, R.mipmap.week_fruit_7);
        put( 8, R.mipmap.week_fruit_8);
        put( 9, R.mipmap.week_fruit_9);
        put( 10, R.mipmap.week_fruit_10);
        put( 11, R.mipmap.week_fruit_11);
        put( 12, R.mipmap.week_fruit_12);
        put( 13, R.mipmap.week_fruit_13);
        put( 14, R.mipmap.week_fruit_14);
        put( 15, R.mipmap.week_fruit_15);
        put( 16, R.mipmap.week_fruit_16);
        put( 17, R.mipmap.week_fruit_17);
        put( 18, R.mipmap.week_fruit_18);
        put( 19, R.mipmap.week_fruit_19);
        put( 20, R.mipmap.week_fruit_20);
        put( 21, R.mipmap.week_fruit_21);
        put( 22, R.mipmap.week_fruit_22);
        put( 23, R.mipmap.week_fruit_23);
        put( 24, R.mipmap.week_fruit_24);
        put( 25, R.mipmap.week_fruit_25);
        put( 26, R.mipmap.week_fruit_26);
        put( 27, R.mipmap.week_fruit_27);
        put( 28, R.mipmap.week_fruit_28);
        put( 29, R.mipmap.week_fruit_29);
        put( 30, R.mipmap.week_fruit_30);
        put( 31, R.mipmap.week_fruit_31);
        put( 32, R.mipmap.week_fruit_32);
        put( 33, R.mipmap.week_fruit_33);
        put( 34, R.mipmap.week_fruit_34);
        put( 35, R.mipmap.week_fruit_35);
        put( 36, R.mipmap.week_fruit_36);
        put( 37, R.mipmap.week_fruit_37);
        put( 38, R.mipmap.week_fruit_38);
        put( 39, R.mipmap.week_fruit_39);
        put( 40, R.mipmap.week_fruit_40);
    }};

    // Week number to the mipmap id of that week's photo image.
    public static Map<Integer, Integer> weekPhotoImageIds = new LinkedHashMap<Integer, Integer>() {{
        put( 1, R.mipmap.week_photo_1);
        put( 2, R.mipmap.week_photo_2);
        put( 3, R.mipmap.week_photo_3);
        put( 4, R.mipmap.week_photo_4);
        put( 5, R.mipmap.week_photo_5);
        put( 6, R.mipmap.week_photo_6);
        put( 7, R.mipmap.week_photo_7);
        put( 8, R.mipmap.week_photo_8);
        put( 9, R.mipmap.week_photo_9);
        put( 10, R.mipmap.week_photo_10);
        put( 11, R.mipmap.week_photo_11);
        put( 12, R.mipmap.week_photo_12);
        put( 13, R.mipmap.week_photo_13);
        put( 14, R.mipmap.week_photo_14);
        put( 15, R.mipmap.week_photo_15);
        put( 16, R.mipmap.week_photo_16);
        put( 17, R.mipmap.week_photo_17);
        put( 18, R.mipmap.week_photo_18);
        put( 19, R.mipmap.week_photo_19);
        put( 20, R.mipmap.week_photo_20);
        put( 21, R.mipmap.week_photo_21);
        put( 22, R.mipmap.week_photo_22);
        put( 23, R.mipmap.week_photo_23);
        put( 24, R.mipmap.week_photo_24);
        put( 25, R.mipmap.week_photo_25);
        put( 26, R.mipmap.week_photo_26);
        put( 27, R.mipmap.week_photo_27);
        put( 28, R.mipmap.week_photo_28);
        put( 29, R.mipmap.week_photo_29);
        put( 30, R.mipmap.week_photo_30);
        put( 31, R.mipmap.week_photo_31);
        put( 32, R.mipmap.week_photo_32);
        put( 33, R.mipmap.week_photo_33);
        put( 34, R.mipmap.week_photo_34);
        put( 35, R.mipmap.week_photo_35);
        put( 36, R.mipmap.week_photo_36);
        put( 37, R.mipmap.week_photo_37);
        put( 38, R.mipmap.week_photo_38);
        put( 39, R.mipmap.week_photo_39);
        put( 40, R.mipmap.week_photo_40);
    }};

    // The two week image sets (fruit and photo) in the order getWeekValueImperial shows them,
    // swapped by the altImages preference.
    public static final Map<Integer, Integer> WEEK_IMAGES = weekFruitImageIds;
    public static final Map<Integer, Integer> ALT_WEEK_IMAGES = weekPhotoImageIds;


    /**
     * Week 0 becomes the current week, then the week is clamped, e.g. 45 gives 40 and -3 gives 1.
     * A photo id is returned when imperialUnits is off and a fruit id when it is on. Both maps
     * cover 1 to 40, so unboxing into int finds a value.
     */
    public int getWeekValueMetric(int week) {
        int value;

        if (week == 0) week = getCurrentWeek();
        if (!PregnancyApp.prefs.imperialUnits().get())
            value = weekPhotoImageIds.get(((week >= 1 && week <= 40) ? week : ((week > 40) ? 40 : 1)));
        else
            value = weekFruitImageIds.get(((week >= 1 && week <= 40) ? week : ((week > 40) ?
                    40 : 1)));

        return value;
    }


    /**
     * Same clamping as getWeekValueMetric with the preference test inverted: a photo id when
     * imperialUnits is on, a fruit id when it is off.
     */
    public int getWeekValueImperial(int week) {

        Integer value;

        if (week == 0) week = getCurrentWeek();
        if (PregnancyApp.prefs.imperialUnits().get())
            value = weekPhotoImageIds.get(((week >= 1 && week <= 40) ? week : ((week > 40) ?
                    40 : 1)));
        else
            value = weekFruitImageIds.get(((week >= 1 && week <= 40) ? week : ((week > 40) ? 40 : 1)));

        return value;
    }

    /**
     * Field initializers run after super() and before this body, so weekTexts already exists here
     * even though it is declared below. Tip i in the array becomes week i + 1. If the array has
     * fewer than 40 entries, getWeekTitle returns null for the missing weeks, since HashMap.get
     * yields null for absent keys.
     */
    public PregnancyViewModel(@NonNull Application application) {
        super(application);
        String[] tips = application.getResources().getStringArray(R.array.week_tips);
        for (int i = 0; i < tips.length; i++) {
            weekTexts.put(i + 1, tips[i]);
        }
    }

    // Week number to that week's tip text (R.array.week_tips, weeks 1 to 40).
    private final Map<Integer, String> weekTexts = new HashMap<>();

    /**
     * Returns the pregnancy start date rather than today. It formats the stored start date through
     * DateParser, and if that text is empty it falls back to the current moment in the default
     * time zone.
     */
    private DateTime currentDate() {
        String formattedDate = DateParser.format(PregnancyApp.prefs.startDate().get());
        if (TextUtils.isEmpty(formattedDate)) {
            return DateTime.now(TimeZone.getDefault());
        } else {
            return new DateTime(formattedDate);
        }
    }


    /**
     * Days since the start divided by 7. With floorWeeks off, a fractional result is raised by one
     * before truncation, which rounds up: 10 days gives 1.43, then 2.43, then week 2, while with
     * floorWeeks on it gives week 1. An exact 14 days gives week 2 either way.
     */
    public int getCurrentWeek() {
        double differenceInDays = ((double) currentDate().numDaysFrom(DateTime.today(TimeZone.getDefault())) / 7d);
        if (!PregnancyApp.prefs.floorWeeks().get())
            differenceInDays = differenceInDays % 1 != 0 ? differenceInDays + 1 : differenceInDays;
        // A truncated result of 0, as in the first six floored days, is reported as week 1, so the
        // smallest value returned for a start date on or before today is 1.
        int week = (int) differenceInDays == 0 ? 1 : (int) differenceInDays;
        return week;
    }

    public String getAccentColor() {

        // Only an explicit MODE_NIGHT_YES gives the lighter colour. Every other mode, including
        // following the system, gives the second colour.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
            return "#FF968E";
        else
            return "#ee516c";
    }

    /**
     * Uses the same 0-means-current rule and 1 to 40 clamp as the image and size lookups.
     */
    public String getWeekTitle(int week) {
        if (week == 0) week = getCurrentWeek();
        return this.weekTexts.get((week >= 1 && week <= 40) ? week : ((week > 40) ? 40 : 1));
    }

    public long getMillisToNextWeek() {

        // Whole days left until the next multiple of 7 days since the start, e.g. 10 days elapsed
        // gives 7 - 3 = 4 days, or 345,600,000 ms. On an exact boundary such as 14 days it gives a
        // full 7 days rather than 0.
        double millisToNextWeek = 7 - currentDate().numDaysFrom(DateTime.today(TimeZone.getDefault())) % 7;
        return TimeUnit.DAYS.toMillis((long) millisToNextWeek);
    }

    /**
     * Builds one of two sentences depending on showDayCount: the day count plus current week, or
     * full weeks plus leftover days.
     */
    public String getWeeksAndDaysText() {

        String text;

        if (PregnancyApp.prefs.showDayCount().get()) {

            // current day of the pregnancy and current week
            int daysBetweenCurrentAndDue = currentDate().numDaysFrom(DateTime.today(TimeZone.getDefault()));
            // On the start day itself the elapsed count is 0, and it is shown as day 1.
            int days = daysBetweenCurrentAndDue == 0 ? 1 : daysBetweenCurrentAndDue;
            int weeks = getCurrentWeek();

            // currentWeekFormat expects the day first and the week second, so the argument order
            // here must match the template.
            text = String.format(Locale.ENGLISH, currentWeekFormat, StringBuilderHelper.builder("<font color='")
                    .append(getAccentColor()).append("'>").append(days).append(
                            "</font>").toString(), StringBuilderHelper.builder("<font color='").append(getAccentColor()).append("'>").append(weeks
            ).append("</font>").toString());

        } else {

            int differenceInDays = currentDate().numDaysFrom(DateTime.today(TimeZone.getDefault()));
            double differenceInWeeks = (differenceInDays / 7d);

            // The leftover days are the remainder modulo 7, e.g. 17 days gives 2 full weeks and 3
            // days. An exact multiple such as 14 gives 2 weeks and 0 days.
            differenceInDays = (int) (differenceInWeeks % 1 != 0 ? (differenceInDays % 7) : 0);

            // elapsed full weeks and the days left over
            text = String.format(Locale.ENGLISH, progressFormat,
                    StringBuilderHelper.build(StringBuilderHelper.builder("<font color='")
                            .append(getAccentColor()).append("'>"), (int) differenceInWeeks, "</font>"),
                    StringBuilderHelper.build(StringBuilderHelper.builder("<font color='")
                            .append(getAccentColor()).append("'>"), differenceInDays, "</font>")
            );

        }
        return text;
    }

    /**
     * Elapsed days over a fixed 280-day term, truncated to a whole percent and returned as a
     * float, e.g. 100 days gives 35.714, returned as 35.0. extraWeeks is not counted here, and the
     * value is not capped, so more than 280 days gives over 100.
     */
    public float getProgressPercent() {
        float pregDays = 280f;
        int currentDays = (int) currentDate().numDaysFrom(DateTime.today(TimeZone.getDefault()));
        float val = (currentDays / pregDays) * 100;

        return (int) val;
    }

    /**
     * Each template has two %s slots filled with font-wrapped numbers. progressFormat and
     * remainingWeeksAndDaysFormat take weeks then days, currentWeekFormat takes day then week, and
     * remainingDaysFormat takes days then weeks.
     */
    String progressFormat = "مضى على حملك : %s اسبوع و %s يوم .";
    String currentWeekFormat = "أنت الأن في اليوم %s في الاسبوع %s .";
    String remainingDaysFormat = "تبقى على الولادة %s يوم أو %s أسبوع .";
    String remainingWeeksAndDaysFormat = "تبقى على الولادة:  %s أسبوع و %s يوم .";

    public String getRemainingText() {

        String text;
        double differenceInDays = currentDate().numDaysFrom(DateTime.today(TimeZone.getDefault()));
        // Days from today to the due date, which already includes extraWeeks. Integer division
        // gives whole weeks, e.g. 180 days gives 25.
        int diffFromBaby = DateTime.today(TimeZone.getDefault()).numDaysFrom(getDueWeekDate());
        int babyDiffWeeks = diffFromBaby / 7;
        // Remaining days and weeks of a term lengthened by extraWeeks. With extraWeeks 0 and 100
        // days elapsed, diffDays is 180 and weeks are 40 - 14.29 = 25.71. Being fractional, the
        // leftover is 180 % 7 = 5, giving 25 weeks and 5 days. At 98 days elapsed the weeks are
        // exactly 26 and the days 0.
        int diffDays = (int) (PregnancyApp.prefs.extraWeeks().get() * 7 + 280 - differenceInDays);
        double differenceInWeeks = PregnancyApp.prefs.extraWeeks().get() + 40 - (differenceInDays / 7d);
        differenceInDays = differenceInWeeks % 1 != 0 ? (diffDays % 7) : 0;

        // Day-count mode reports the due-date distance from today in days and whole weeks. The
        // other mode reports the truncated remaining weeks and the leftover days computed above.
        if (PregnancyApp.prefs.showDayCount().get()) {

            text = String.format(Locale.ENGLISH, remainingDaysFormat, StringBuilderHelper.builder
                            ("<font color='").append(getAccentColor()).append("'>").append(diffFromBaby).append
                    ("</font>")
                    .toString(), StringBuilderHelper.builder("<font color='").append(getAccentColor()).append("'>").append(babyDiffWeeks).append("</font>").toString());
        } else {
            text = String.format(Locale.ENGLISH, remainingWeeksAndDaysFormat,
                    StringBuilderHelper.build(
                            StringBuilderHelper.builder("<font color='").append(getAccentColor()).append("'>"), (int) differenceInWeeks, "</font>"),
                    StringBuilderHelper.build(
                            StringBuilderHelper.builder("<font color='").append(getAccentColor()).append("'>"), (int) differenceInDays, "</font>")
            );
        }
        return text;
    }

    public DateTime getDueWeekDate() {
        // The start date plus (40 + extraWeeks) weeks, e.g. 280 days when extraWeeks is 0 and 294
        // when it is 2.
        int totalDays = ((PregnancyApp.prefs.extraWeeks().get() + 40) * 7);
        DateTime dueDate = currentDate().plusDays(totalDays);
        return dueDate;
    }

    public String getFormattedDate() {
        // Shows the start date moved forward 14 days as YYYY/MM/DD. When convertCalendar is on,
        // the Gregorian year, month and day are converted to a HijriDate first and that date is
        // formatted instead.
        DateTime targetDate = currentDate().plusDays(14);

        if (PregnancyApp.prefs.convertCalendar().get()) {
            int year = targetDate.getYear();
            int month = targetDate.getMonth();
            int day = targetDate.getDay();
            CalendarConverter.HijriDate convertedDate = CalendarConverter.convert(year, month, day);
            return convertedDate.format("YYYY/MM/DD", Locale.ENGLISH);

        } else {
            return targetDate.format("YYYY/MM/DD", Locale.ENGLISH);
        }

    }

    public String getWeightText(int week) {
        if (week == 0) week = getCurrentWeek();
        // Clamped lookup into sizes, showing minSize with the gram label appended.
        return String.format("%s جرام", sizes.get((week >= 1 && week <= 40) ? week : ((
                week > 40) ?
                40 : 1)).minSize);
    }

    public String getLengthText(int week) {
        if (week == 0) week = getCurrentWeek();
        // Same clamped lookup, showing lengthText with the centimetre label appended.
        return String.format("%s سم", sizes.get((week >= 1 && week <= 40) ? week : ((week > 40) ?
                40 : 1)).lengthText);
    }

    public String getSizeComparison(int week) {
        if (week == 0) week = getCurrentWeek();
        // Same clamped lookup, inserting the week's name into the size-comparison sentence.
        return String.format("حجم جنينك يقارب حجم %s.", sizes.get((week >= 1 && week <= 40) ? week : ((week > 40) ?
                40 : 1)).name);
    }
}
