/*
 * Checks WeekAlarm and InfoAlarm, which share preferences. startDate fixes the pregnancy week,
 * lastWeekNotified marks the next week to announce, weekAlarmSet records whether a week alarm is
 * pending, and infoIndex points at the next daily tip. setUp puts the start date 15 days back, so
 * the current week is 3. WeekAlarm.onReceive announces the week that matches the marker, moves the
 * marker to the following week and clears weekAlarmSet. InfoAlarm posts a tip, advances the index
 * with wraparound and arms the next week alarm. setRepeating schedules the daily tip for 09:00.
 */
package cc.bridenex.pregnancycalc.helpers.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.events.AppConstants;
import app.events.PregnancyApp;

import cc.bridenex.pregnancycalc.app.MyPrefs_;

import hirondelle.date4j.DateTime;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/** The daily tip and the weekly "new week" alarm. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeekAlarmTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        // appContext and prefs are statics the receivers read, so both are set before any receiver
        // runs.
        PregnancyApp.appContext = app;
        PregnancyApp.prefs = new MyPrefs_(app);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 15 days since the start date: week 3
        PregnancyApp.prefs.startDate().put(DateTime.today(TimeZone.getDefault()).minusDays(15).format("YYYY-MM-DD", Locale.ENGLISH));
    }

    private List<Notification> posted() {
        return shadowOf(notifications).getAllNotifications();
    }

    @Test
    public void aNewWeekIsAnnouncedOnce() {
        PregnancyApp.prefs.lastWeekNotified().put(3);
        PregnancyApp.prefs.weekAlarmSet().put(true);
        // The marker equals the current week, so week 3 is announced and the marker moves to 4.
        new WeekAlarm().onReceive(app, new Intent("cc.bridenex.pregnancycalc.WEEK_ALARM"));

        assertEquals(1, posted().size());
        assertEquals("بدأ الأسبوع 3 من حملك", posted().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(4, (int) PregnancyApp.prefs.lastWeekNotified().get());
        // the daily alarm arms the next one
        assertFalse(PregnancyApp.prefs.weekAlarmSet().get());

        // A second delivery in the same week finds the marker at 4, which no longer matches week
        // 3, so nothing new is posted.
        new WeekAlarm().onReceive(app, new Intent("cc.bridenex.pregnancycalc.WEEK_ALARM"));
        assertEquals(1, posted().size());
    }

    @Test
    public void aGapOfWeeksResetsTheMarkerWithoutNotifying() {
        PregnancyApp.prefs.lastWeekNotified().put(10);
        // A marker of 10 is ahead of week 3. The receiver posts nothing and sets the marker to the
        // current week plus one, which is 4.
        new WeekAlarm().onReceive(app, new Intent());
        assertEquals(0, posted().size());
        assertEquals(4, (int) PregnancyApp.prefs.lastWeekNotified().get());
    }

    @Test
    public void theWeekAlarmIsSetForAFutureTimeOnly() {
        // A time one millisecond in the past is already too late, so no alarm is set and
        // weekAlarmSet stays false.
        WeekAlarm.setAlarm(app, System.currentTimeMillis() - 1);
        assertNull(alarms.getNextScheduledAlarm());
        assertFalse(PregnancyApp.prefs.weekAlarmSet().get());

        long at = System.currentTimeMillis() + 3_600_000;
        // One hour ahead, the alarm is scheduled at exactly that time and the flag records it.
        WeekAlarm.setAlarm(app, at);
        assertEquals(at, alarms.getNextScheduledAlarm().triggerAtTime);
        assertTrue(PregnancyApp.prefs.weekAlarmSet().get());
    }

    @Test
    public void theDailyTipRotatesAndArmsTheWeekAlarm() {
        // The index equals the list size, one past the last tip. The receiver wraps it to 0, posts
        // the first tip and stores 1 as the next index.
        PregnancyApp.prefs.infoIndex().put(AppConstants.infoMessages.size());
        new InfoAlarm().onReceive(app, new Intent("cc.bridenex.pregnancycalc.INFO_ALARM"));

        // past the end of the list: back to the first tip
        assertEquals(AppConstants.infoMessages.get(0), posted().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, (int) PregnancyApp.prefs.infoIndex().get());
        // the next week (day 21) starts in 6 days
        ShadowAlarmManager.ScheduledAlarm week = alarms.getNextScheduledAlarm();
        // Week 4 begins on day 21, and today is day 15, so it is 6 days away: 6 × 24 × 3600 × 1000
        // = 518,400,000 ms. The one-minute tolerance allows for time passing between the receive
        // call and this line.
        long expected = System.currentTimeMillis() + 6L * 24 * 3600 * 1000;
        assertTrue(Math.abs(week.triggerAtTime - expected) < 60_000);
        assertTrue(PregnancyApp.prefs.weekAlarmSet().get());
    }

    @Test
    public void theDailyTipIsScheduledForNineOClock() {
        // The first trigger is the next 09:00 in the default time zone, which is tomorrow if
        // today's has passed, and it repeats every INTERVAL_DAY.
        InfoAlarm.setRepeating(app);
        ShadowAlarmManager.ScheduledAlarm daily = alarms.getNextScheduledAlarm();
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTimeInMillis(daily.triggerAtTime);
        assertEquals(9, at.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(java.util.Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);
        assertTrue(daily.triggerAtTime > System.currentTimeMillis());
    }
}
