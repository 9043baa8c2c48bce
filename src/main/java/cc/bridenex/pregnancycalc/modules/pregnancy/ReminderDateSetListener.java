/*
 * Date-picker callback that stores the picked day as a date-only value in the reminder dialog's
 * selectedDate and shows it in the dialog's date text.
 */
package cc.bridenex.pregnancycalc.modules.pregnancy;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import hirondelle.date4j.DateTime;

class ReminderDateSetListener implements DatePickerDialog.OnDateSetListener {
    final ReminderDialogFragment dialog;

    ReminderDateSetListener(ReminderDialogFragment dialog) {
        this.dialog = dialog;
    }

    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months are zero-based
        int month = monthOfYear + 1;
        if (month > 12) {
            month = 1;
        }
        // Picker month 0 becomes month 1, so the first month of the year is shown as 01 in the
        // YYYY-MM-DD text.
        dialog.selectedDate = DateTime.forDateOnly(year, month, dayOfMonth);
        dialog.dateText.setText(dialog.selectedDate.format("YYYY-MM-DD"));
    }
}
