package app.content;

import androidx.lifecycle.ViewModel;

import calendar.CalendarConverter;
import hirondelle.date4j.DateTime;

import java.util.TimeZone;

/**
 * The due-date calculator: from the first day of the last period (Gregorian) the due date is 280
 * days later, shown in the Hijri calendar when isHijri; the week is the number of whole weeks
 * from that day to today.
 */
public class DueDateViewModel extends ViewModel {

    public boolean isHijri;

    private DateTime date;

    public void setDate(DateTime date) {
        this.date = date;
    }

    // year, month and day of the due date, in the calendar shown
    private int[] resultDate() {
        DateTime dueDate = date.plusDays(280);
        if (isHijri) {
            CalendarConverter.HijriDate hijri = CalendarConverter.fromGregorian(dueDate.getYear(), dueDate.getMonth(), dueDate.getDay());
            return new int[] {hijri.getYear(), hijri.getMonth(), hijri.getDay()};
        }
        return new int[] {dueDate.getYear(), dueDate.getMonth(), dueDate.getDay()};
    }

    public String getResultDay() {
        return String.valueOf(resultDate()[2]);
    }

    public String getResultMonth() {
        return String.valueOf(resultDate()[1]);
    }

    public String getResultYear() {
        return String.valueOf(resultDate()[0]);
    }

    public String getResultWeek() {
        return String.valueOf(date.numDaysFrom(DateTime.today(TimeZone.getDefault())) / 7);
    }
}
