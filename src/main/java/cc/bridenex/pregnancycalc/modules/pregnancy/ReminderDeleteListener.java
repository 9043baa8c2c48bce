/*
 * Dialog button listener that deletes the reminder held by the reminder dialog: it tracks the
 * click, cancels the alarm set for the reminder's timestamp, removes the stored row, posts a
 * CreateEvent and dismisses the dialog.
 */
package cc.bridenex.pregnancycalc.modules.pregnancy;

import android.content.DialogInterface;

import app.events.CreateEvent;
import app.events.SvgEnums;

import cc.bridenex.pregnancycalc.helpers.alarm.PlanedAlarm;

class ReminderDeleteListener implements DialogInterface.OnClickListener {
    final ReminderDialogFragment dialog;

    ReminderDeleteListener(ReminderDialogFragment dialog) {
        this.dialog = dialog;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        SvgEnums.trackEvent("screen_reminders_delete_click");
        if (dialog.notification != null) {
            PlanedAlarm.cancelAlarm(dialog.getContext(), dialog.notification.getTimestamp());
        }
        // Runs even when no reminder is set; delete returns -1 for null and changes nothing.
        NotificationData.delete(dialog.notification);
        new CreateEvent().post();
        dialog.dismiss();
    }
}
