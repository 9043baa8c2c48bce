/*
 * Drives the reminder editor dialog through a reminder's whole life against Robolectric's alarm
 * manager. A new reminder is refused while its title is blank, then saved with its date and time,
 * reopened and changed, and finally deleted after a confirmation. Each step reads both the stored
 * NotificationData rows and the scheduled alarms, so the row and its alarm are checked to move
 * together. setUp must run first, because open and the test use the activity and the alarm shadow
 * it prepares.
 */
package cc.bridenex.pregnancycalc.modules.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.events.PregnancyApp;

import cc.bridenex.pregnancycalc.app.MyPrefs_;

import hirondelle.date4j.DateTime;

import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** Create, edit and delete a reminder in the editor dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReminderEditTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private FragmentActivity activity;
    /**
     * Shadow of the system alarm manager, through which the test reads which alarms the dialog
     * left scheduled.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        // The static application context and prefs are filled before any screen is built, so code
        // reaching PregnancyApp finds this test's application.
        PregnancyApp.appContext = app;
        PregnancyApp.prefs = new MyPrefs_(app);
        activity = Robolectric.setupActivity(FragmentActivity.class);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Shows the editor for a new reminder when data is null, or for editing data otherwise.
     * Pending fragment transactions and main-looper tasks are run before returning, so the
     * dialog's views exist when the test touches them.
     */
    private ReminderDialogFragment open(NotificationData data) {
        ReminderEditFragment_.ReminderEditFragmentBuilder builder = new ReminderEditFragment_.ReminderEditFragmentBuilder();
        if (data != null) {
            builder.withNotificationData(data);
        }
        ReminderDialogFragment dialog = builder.build();
        dialog.show(activity.getSupportFragmentManager(), "");
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void createEditAndDelete() {
        DateTime when = DateTime.today(TimeZone.getDefault()).plusDays(3);
        ReminderDialogFragment dialog = open(null);

        // every field is required: nothing is saved with a blank title
        dialog.subjectEdit.setText("في العيادة");
        dialog.notifyText.performClick();
        assertNotNull(dialog.titleEdit.getError());
        // Before any save the test expects getAllData to answer null, whereas after the last row
        // is deleted it expects an empty list.
        assertNull(NotificationData.getAllData());

        dialog.titleEdit.setText("موعد الطبيب");
        dialog.selectedDate = when;
        dialog.dateText.setText(when.format("YYYY-MM-DD"));
        // Hour 10, minute 30, second 0, which the dialog shows as "10:30".
        dialog.onTimeSet(null, 10, 30, 0);
        assertEquals("10:30", dialog.timeText.getText().toString());
        dialog.notifyText.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<NotificationData> saved = NotificationData.getAllData();
        assertEquals(1, saved.size());
        // The expected trigger is the picked day, three days ahead, at 10:30:00 in the default
        // zone; the stored timestamp and the next alarm must both equal it.
        long at = new DateTime(when.getYear(), when.getMonth(), when.getDay(), 10, 30, 0, 0).getMilliseconds(TimeZone.getDefault());
        assertEquals(at, saved.get(0).getTimestamp());
        assertEquals(at, alarms.peekNextScheduledAlarm().triggerAtTime);

        // editing keeps the row and changes its title
        ReminderDialogFragment edit = open(saved.get(0));
        assertEquals("موعد الطبيب", edit.titleEdit.getText().toString());
        assertEquals("10:30", edit.timeText.getText().toString());
        edit.titleEdit.setText("موعد التحليل");
        edit.onTimeSet(null, 11, 0, 0);
        edit.notifyText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        saved = NotificationData.getAllData();
        assertEquals(1, saved.size());
        assertEquals("موعد التحليل", saved.get(0).getTitle());
        // only the new time's alarm is left
        assertEquals(1, alarms.getScheduledAlarms().size());
        // 11:00 is 30 minutes after 10:30, that is at + 1,800,000 milliseconds.
        assertEquals(at + 30 * 60_000, alarms.peekNextScheduledAlarm().triggerAtTime);

        // deleting asks first, then drops the row and its alarm
        ReminderDialogFragment delete = open(saved.get(0));
        delete.hintText.performClick();
        // The tap only asks; nothing is removed until the confirmation's positive button is
        // pressed and the looper has run.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, NotificationData.getAllData().size());
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
