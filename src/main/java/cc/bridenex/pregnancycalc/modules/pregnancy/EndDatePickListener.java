/*
 * Turns a date picked on a timeline into a midnight Date and stores it as the view model's second
 * date, whose observer then updates the end-date text.
 */
package cc.bridenex.pregnancycalc.modules.pregnancy;

import com.github.badoualy.datepicker.DatePickerTimeline;

import java.util.Calendar;

import calendar.CalendarConverter;
import hirondelle.date4j.DateTime;

class EndDatePickListener implements DatePickerTimeline.OnDateSelectedListener {
    final PregnancyDateActivity activity;

    EndDatePickListener(PregnancyDateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSelected(int year, int month, int day, int index) {
        // picked fields are converted back when the timeline shows the alternate calendar
        DateTime converted = null;
        if (activity.viewModel.altCalendar) {
            converted = CalendarConverter.toGregorian(year, month + 1, day);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, converted != null ? converted.getYear() : year);
        // The converter's month counts from 1 and the picker's from 0, so the Hijri path subtracts
        // one; without conversion the picker's month goes straight into Calendar.MONTH.
        calendar.set(Calendar.MONTH, converted != null ? converted.getMonth() - 1 : month);
        calendar.set(Calendar.DAY_OF_MONTH, converted != null ? converted.getDay() : day);
        // Clearing the time fields of the current-time calendar makes two picks of the same day
        // give equal Dates; for example, year 2024, month 0, day 15 gives 2024-01-15 00:00:00.000.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        activity.viewModel.secondDate.setValue(calendar.getTime());
    }
}
