package app.content;

import androidx.lifecycle.ViewModel;

import calendar.CalendarConverter;
import calendar.CalendarDate;

import java.util.TimeZone;

/**
 * The due-date calculator: from the first day of the last period (Gregorian) the due date is 280
 * days later, shown in the Hijri calendar when isHijri; the week is the number of whole weeks
 * from that day to today.
 */
public class DueDateViewModel extends ViewModel {

    public boolean isHijri;

    private CalendarDate date;

    public void setDate(CalendarDate date) {
        this.date = date;
    }

    private CalendarDate resultDate() {
        CalendarDate dueDate = date.plusDays(280);
        if (isHijri) {
            return CalendarConverter.fromGregorian(dueDate.getYear(), dueDate.getMonth(), dueDate.getDay());
        }
        return dueDate;
    }

    public String getResultDay() {
        return String.valueOf(resultDate().getDay());
    }

    public String getResultMonth() {
        return String.valueOf(resultDate().getMonth());
    }

    public String getResultYear() {
        return String.valueOf(resultDate().getYear());
    }

    public String getResultWeek() {
        return String.valueOf(date.daysUntil(CalendarDate.today(TimeZone.getDefault())) / 7);
    }
}
