/*
 * Shows the view model's second date in endDateText, either as Gregorian yyyy-MM-dd or, while the
 * alternate-calendar flag is set, converted to a Hijri date first.
 */
package cc.bridenex.pregnancycalc.modules.pregnancy;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import calendar.CalendarConverter;
import hirondelle.date4j.DateTime;

class EndDateObserver implements Observer {
    final PregnancyDateActivity activity;

    EndDateObserver(PregnancyDateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(@Nullable Object o) {
        Date currentDate = (Date) o;

        if (activity.viewModel.altCalendar) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(currentDate);

            // Calendar.MONTH counts from 0, so one is added for the converter; a date in March
            // reaches it as month 3, not 2.
            CalendarConverter.HijriDate hijriDate = CalendarConverter.fromGregorian(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

            activity.endDateText.setText(hijriDate.format("YYYY-MM-DD", Locale.ENGLISH));

        } else {
            activity.endDateText.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(currentDate));
        }
    }
}
