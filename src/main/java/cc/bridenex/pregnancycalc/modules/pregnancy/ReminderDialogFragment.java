/*
 * Dialog fragment for adding or editing a reminder. It holds the reminder passed as a fragment
 * argument, the views bound from its layout and the date and time the user picks. Times arrive
 * through onTimeSet, while ReminderDateSetListener writes picked dates into selectedDate and
 * dateText.
 */
package cc.bridenex.pregnancycalc.modules.pregnancy;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import hirondelle.date4j.DateTime;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.utils.DatePickerFragment;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.DecimalFormat;
import java.util.Locale;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_add_reminder)
public class ReminderDialogFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    @FragmentArg
    public NotificationData notification;

    @Override
    public void onTimeSet(TimePickerDialog picker, int hour, int minute, int second) {
        // Only hour and minute are kept; seconds are dropped and the date parts stay null.
        selectedTime = new DateTime(null, null, null, hour, minute, 0, 0);
        // Both parts are zero-padded, e.g. hour 9 and minute 5 are shown as 09:05.
        timeText.setText(String.format(Locale.ENGLISH, "%s:%s",
                new DecimalFormat("00").format(hour),
                new DecimalFormat("00").format(minute)));
    }

    @ViewById(R.id.timeText)
    TextView timeText;

    @ViewById(R.id.dateText)
    TextView dateText;

    @ViewById(R.id.hint)
    TextView hintText;

    @ViewById(R.id.notify)
    TextView notifyText;

    @ViewById(R.id.title)
    EditText titleEdit;

    @ViewById(R.id.subject)
    EditText subjectEdit;

    DatePickerFragment helper = new DatePickerFragment();
    DateTime selectedDate;
    DateTime selectedTime;
    String savedTitle;

    @NonNull
    public Dialog onCreateDialog(Bundle b) {
        android.app.Dialog dialog = super.onCreateDialog(b);
        // Feature 1 is Window.FEATURE_NO_TITLE, so the dialog has no title bar; it has to be
        // requested before any content is added to the window.
        dialog.getWindow().requestFeature(1);
        return dialog;
    }
}
