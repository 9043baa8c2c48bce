package app.content;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.AndroidViewModel;

import app.events.PregnancyApp;

import calendar.CalendarConverter;
import calendar.CalendarDate;

import util.DateParser;

import text.StringBuilderHelper;

import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class PregnancyViewModel extends AndroidViewModel {

    public int getWeekValueMetric(int week) {
        int value;

        // Week 0 means the current week; any other value is clamped to 1..40, so 45 reads entry 40
        // and -3 reads entry 1.
        if (week == 0) week = getCurrentWeek();
        if (!PregnancyApp.prefs.imperialUnits().get())
            value = weekSubtitleIds.get(((week >= 1 && week <= 40) ? week : ((week > 40) ? 40 : 1)));
        else
            value = weekTitleIds.get(((week >= 1 && week <= 40) ? week : ((week > 40) ?
                    40 : 1)));

        return value;
    }


    public int getWeekValueImperial(int week) {

        Integer value;

        if (week == 0) week = getCurrentWeek();
        if (PregnancyApp.prefs.imperialUnits().get())
            value = weekSubtitleIds.get(((week >= 1 && week <= 40) ? week : ((week > 40) ?
                    40 : 1)));
        else
            value = weekTitleIds.get(((week >= 1 && week <= 40) ? week : ((week > 40) ? 40 : 1)));

        return value;
    }

    public PregnancyViewModel(@NonNull Application application) {
        super(application);

    }

    private CalendarDate currentDate() {
        // With no usable start date, counting starts from today, so elapsed days are 0.
        String formattedDate = DateParser.format(PregnancyApp.prefs.startDate().get());
        if (TextUtils.isEmpty(formattedDate)) {
            return CalendarDate.now(TimeZone.getDefault());
        } else {
            return new CalendarDate(formattedDate);
        }
    }


    public int getCurrentWeek() {
        double differenceInDays = ((double) currentDate().daysUntil(CalendarDate.today(TimeZone.getDefault())) / 7d);
        if (!PregnancyApp.prefs.floorWeeks().get())
            differenceInDays = differenceInDays % 1 != 0 ? differenceInDays + 1 : differenceInDays;
        // Partial weeks round up unless floorWeeks is set, e.g. 10 days gives 1.43, then 2.43, so
        // week 2; exactly 14 days stays week 2. A zero result is shown as week 1.
        int week = (int) differenceInDays == 0 ? 1 : (int) differenceInDays;
        return week;
    }

    public String getAccentColor() {

        // Only an explicit night-mode setting gets the lighter colour; follow-system mode gets the
        // day colour.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
            return "#FF968E";
        else
            return "#ee516c";
    }

    public String getWeekTitle(int week) {
        if (week == 0) week = getCurrentWeek();
        return this.weekTexts.get((week >= 1 && week <= 40) ? week : ((week > 40) ? 40 : 1));
    }

    public long getMillisToNextWeek() {

        double millisToNextWeek = 7 - ((double) currentDate().daysUntil(CalendarDate.today(TimeZone.getDefault())) / 7d) % 7;
        return TimeUnit.DAYS.toMillis((long) millisToNextWeek);
    }

    public String getWeeksAndDaysText() {

        String text;

        if (PregnancyApp.prefs.showDayCount().get()) {

            // current day of the pregnancy and current week
            int daysBetweenCurrentAndDue = currentDate().daysUntil(CalendarDate.today(TimeZone.getDefault()));
            // The first day is shown as day 1 rather than day 0.
            int days = daysBetweenCurrentAndDue == 0 ? 1 : daysBetweenCurrentAndDue;
            int weeks = getCurrentWeek();

            // Locale.ENGLISH keeps the numbers in Latin digits whatever the device locale is.
            text = String.format(Locale.ENGLISH, currentWeekFormat, StringBuilderHelper.builder("<font color='")
                    .append(getAccentColor()).append("'>").append(days).append(
                            "</font>").toString(), StringBuilderHelper.builder("<font color='").append(getAccentColor()).append("'>").append(weeks
            ).append("</font>").toString());

        } else {

            int differenceInDays = currentDate().daysUntil(CalendarDate.today(TimeZone.getDefault()));
            double differenceInWeeks = (differenceInDays / 7d);

            // Leftover days after whole weeks, e.g. 17 days gives 2 weeks and 3 days; a whole
            // number of weeks gives 0 days.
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

    public float getProgressPercent() {
        float pregDays = 280f;
        int currentDays = (int) currentDate().daysUntil(CalendarDate.today(TimeZone.getDefault()));
        // 280 days is 100 percent, e.g. 70 days gives 25. The value is truncated to a whole number
        // and not capped, so it passes 100 after day 280.
        float val = (currentDays / pregDays) * 100;

        return (int) val;
    }

    /**
     * Each format takes its two values in the order its %s slots appear, and the callers pass them
     * in that order.
     */
    String progressFormat = "مضى على حملك : %s اسبوع و %s يوم .";
    String currentWeekFormat = "أنت الأن في اليوم %s في الاسبوع %s .";
    String remainingDaysFormat = "تبقى على الولادة %s يوم أو %s أسبوع .";
    String remainingDaysFormat2 = "تبقى على الولادة:  %s أسبوع و %s يوم .";

    public String getRemainingText() {

        String text;
        double differenceInDays = currentDate().daysUntil(CalendarDate.today(TimeZone.getDefault()));
        int diffFromBaby = CalendarDate.today(TimeZone.getDefault()).daysUntil(getDueWeekDate());
        // Integer division drops the leftover days, e.g. 20 days gives 2 weeks.
        int babyDiffWeeks = diffFromBaby / 7;
        // Days left until day 280 plus the extra weeks, e.g. no extra weeks and 100 days elapsed
        // gives 180, then 40 - 14.29 = 25.71, so 25 weeks and 180 % 7 = 5 days.
        int diffDays = (int) (PregnancyApp.prefs.extraWeeks().get() * 7 + 280 - differenceInDays);
        double differenceInWeeks = PregnancyApp.prefs.extraWeeks().get() + 40 - (differenceInDays / 7d);
        differenceInDays = differenceInWeeks % 1 != 0 ? (diffDays % 7) : 0;

        if (PregnancyApp.prefs.showDayCount().get()) {

            text = String.format(Locale.ENGLISH, remainingDaysFormat, StringBuilderHelper.builder
                            ("<font color='").append(getAccentColor()).append("'>").append(diffFromBaby).append
                    ("</font>")
                    .toString(), StringBuilderHelper.builder("<font color='").append(getAccentColor()).append("'>").append(babyDiffWeeks).append("</font>").toString());
        } else {
            text = String.format(Locale.ENGLISH, remainingDaysFormat2,
                    StringBuilderHelper.build(
                            StringBuilderHelper.builder("<font color='").append(getAccentColor()).append("'>"), (int) differenceInWeeks, "</font>"),
                    StringBuilderHelper.build(
                            StringBuilderHelper.builder("<font color='").append(getAccentColor()).append("'>"), (int) differenceInDays, "</font>")
            );
        }
        return text;
    }

    public CalendarDate getDueWeekDate() {
        // The due date is (40 + extra weeks) * 7 days after the start date, e.g. 280 days with no
        // extra weeks.
        int totalDays = ((PregnancyApp.prefs.extraWeeks().get() + 40) * 7);
        CalendarDate dueDate = currentDate().plusDays(totalDays);
        return dueDate;
    }

    public String getFormattedDate() {
        // The shown date is 14 days after the start date, converted to the other calendar when
        // convertCalendar is set.
        CalendarDate targetDate = currentDate().plusDays(14);

        if (PregnancyApp.prefs.convertCalendar().get()) {
            int year = targetDate.getYear();
            int month = targetDate.getMonth();
            int day = targetDate.getDay();
            CalendarDate convertedDate = CalendarConverter.convert(year, month, day);
            return convertedDate.format("YYYY/MM/DD", Locale.ENGLISH);

        } else {
            return targetDate.format("YYYY/MM/DD", Locale.ENGLISH);
        }

    }

    public String getWeightText(int week) {
        if (week == 0) week = getCurrentWeek();
        return String.format("%s جرام", sizes.get((week >= 1 && week <= 40) ? week : ((
                week > 40) ?
                40 : 1)).minSize);
    }

    public String getLengthText(int week) {
        if (week == 0) week = getCurrentWeek();
        return String.format("%s سم", sizes.get((week >= 1 && week <= 40) ? week : ((week > 40) ?
                40 : 1)).lengthText);
    }

    public String getSizeComparison(int week) {
        if (week == 0) week = getCurrentWeek();
        return String.format("حجم جنينك يقارب حجم %s.", sizes.get((week >= 1 && week <= 40) ? week : ((week > 40) ?
                40 : 1)).name);
    }

    /**
     * Holds the display strings for one week, used by the weight, length and comparison texts.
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


}
