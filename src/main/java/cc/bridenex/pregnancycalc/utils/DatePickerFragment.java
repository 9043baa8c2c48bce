/*
 * Shows a date picker dialog that opens on a date the caller sets, or on today, blocks days before
 * today, and passes the picked date to a listener the caller sets. setSelectedDate must be called
 * before onCreateDialog runs, or the dialog opens on today.
 */
package cc.bridenex.pregnancycalc.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import hirondelle.date4j.DateTime;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
  private DatePickerDialog.OnDateSetListener dateSetListener;
  private DateTime selectedDate;

  public void setOnDateSetListener(DatePickerDialog.OnDateSetListener listener) {
    this.dateSetListener = listener;
  }

  public void setSelectedDate(DateTime date) {
    this.selectedDate = date;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Today's date is the fallback when no start date was set.
    final Calendar calendar = Calendar.getInstance();
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    if (selectedDate != null) {
      year = selectedDate.getYear();
      // DateTime's month is shifted down by one here to match the zero-based month
      // DatePickerDialog takes.
      month = selectedDate.getMonth() - 1;
      day = selectedDate.getDay();
    }
    DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day) {

      @Override
      public void onDateChanged(DatePicker view, int year, int month, int day) {
        // do nothing
      }

    };

    DatePicker datePicker = dialog.getDatePicker();
    // The minimum is one second before the current moment, so past days are disabled and today can
    // still be picked.
    datePicker.setMinDate(Calendar.getInstance().getTime().getTime() - 1000);

    return dialog;
  }

  @Override
  public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
    // The date is forwarded unchanged, so the month stays zero-based; with no listener set, the
    // pick is dropped.
    if(dateSetListener != null) dateSetListener.onDateSet(view,year,month,dayOfMonth);
  }
}
