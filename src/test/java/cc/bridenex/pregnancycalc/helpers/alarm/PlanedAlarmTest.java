/*
 * Checks PlanedAlarm, InfoAlarm and BootCompleteReceiver against Robolectric's shadow alarm and
 * notification managers. setAlarm schedules an RTC_WAKEUP alarm at the given time. When its
 * PendingIntent is sent, it reaches PlanedAlarm.onReceive, which posts the TITLE and SUBJECT
 * extras as a notification if notificationsEnabled is true. A reminder is identified by its
 * trigger time alone: setting the same time again replaces the title, and cancelAlarm takes only a
 * time. The boot receiver reschedules the daily tip together with every saved reminder whose time
 * is still ahead.
 */
package cc.bridenex.pregnancycalc.helpers.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import app.events.PregnancyApp;

import cc.bridenex.pregnancycalc.app.MyPrefs_;
import cc.bridenex.pregnancycalc.modules.pregnancy.NotificationData;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/** Each reminder's alarm is set for its time, firing it posts the reminder, a daily tip opens its own text, a reboot sets them again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlanedAlarmTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        // PregnancyApp.prefs is a static that the receivers read, so each test gets a fresh
        // wrapper bound to this application.
        PregnancyApp.prefs = new MyPrefs_(app);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void schedulesOnlyFutureReminders() {
        // A time that has already passed is ignored instead of firing at once, so no alarm is
        // scheduled.
        PlanedAlarm.setAlarm(app, "t", "s", System.currentTimeMillis() - 1000);
        assertNull(alarms.peekNextScheduledAlarm());

        long at = System.currentTimeMillis() + 60_000;
        PlanedAlarm.setAlarm(app, "موعد الطبيب", "الساعة العاشرة", at);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The trigger time is kept exactly, in wall-clock milliseconds, which is why the alarm
        // type is RTC_WAKEUP rather than an elapsed-time type.
        assertEquals(at, alarm.triggerAtTime);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);

        // each reminder keeps its own alarm; deleting one drops only its alarm
        PlanedAlarm.setAlarm(app, "تحليل", "صباحا", at + 3_600_000);
        // A reminder one hour later (at + 3,600,000 ms) adds a second alarm instead of replacing
        // the first.
        assertEquals(2, alarms.getScheduledAlarms().size());
        // Cancelling by the time at removes only that alarm; the alarm at at + 3,600,000 becomes
        // the next one.
        PlanedAlarm.cancelAlarm(app, at);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(at + 3_600_000, alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    /** A reminder set again for its time with another title (as when it is edited) posts the new title when it fires. */
    @Test
    public void aReminderSetAgainForItsTimePostsTheNewTitle() throws Exception {
        PregnancyApp.prefs.notificationsEnabled().put(true);
        long at = System.currentTimeMillis() + 60_000;
        PlanedAlarm.setAlarm(app, "موعد الطبيب", "الساعة العاشرة", at);
        // Same time with a new title: the later call must replace the extras of the pending alarm,
        // or the first title would be posted.
        PlanedAlarm.setAlarm(app, "تحليل", "صباحا", at);

        // operation.send() delivers the broadcast the way the system would. Idling the main looper
        // runs the receiver before the notifications are read.
        alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("تحليل", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("صباحا", posted.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void firingPostsTheReminderWhenNotificationsAreOn() {
        Intent intent = new Intent("cc.bridenex.pregnancycalc.PLANED_ALARM")
                .putExtra("TITLE", "موعد الطبيب").putExtra("SUBJECT", "الساعة العاشرة");

        // With notifications switched off in the preferences, the receiver posts nothing.
        PregnancyApp.prefs.notificationsEnabled().put(false);
        new PlanedAlarm().onReceive(app, intent);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        PregnancyApp.prefs.notificationsEnabled().put(true);
        new PlanedAlarm().onReceive(app, intent);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("موعد الطبيب", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("الساعة العاشرة", posted.extras.getString(Notification.EXTRA_TEXT));
        // Reminders are posted on channel "001".
        assertEquals("001", posted.getChannelId());
    }

    @Test
    public void tappingEachDailyTipShowsThatTip() throws Exception {
        PregnancyApp.prefs.weekAlarmSet().put(true);
        Intent tip = new Intent("cc.bridenex.pregnancycalc.INFO_ALARM");
        new InfoAlarm().onReceive(app, tip);
        // Under Robolectric, SystemClock.sleep advances the paused clock by one second instead of
        // blocking.
        SystemClock.sleep(1000);
        new InfoAlarm().onReceive(app, tip);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(2, posted.size());
        // both tips stay listed; each opens its own text, whichever is tapped first
        for (Notification shown : posted) {
            // Each tip's contentIntent must carry its own text. The loop checks both
            // notifications, so two tips sharing one PendingIntent with the last text would fail.
            shown.contentIntent.send();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(shown.extras.getString(Notification.EXTRA_TEXT), opened.getStringExtra("content"));
        }
    }

    @Test
    public void aRebootSetsTheDailyTipAndEveryFutureReminderAgain() {
        long now = System.currentTimeMillis();
        // One reminder a minute in the past and two still ahead; only the future two are
        // rescheduled, and with the daily tip that makes three alarms.
        NotificationData.saveRow("قديم", "s", now - 60_000, null);
        NotificationData.saveRow("أول", "s", now + 60_000, null);
        NotificationData.saveRow("ثان", "s", now + 120_000, null);

        // The receiver is called directly with ACTION_BOOT_COMPLETED.
        new BootCompleteReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // the daily tip and the two reminders still to come
        assertEquals(3, alarms.getScheduledAlarms().size());
    }
}
