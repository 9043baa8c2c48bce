/*
 * Notifies the user when a new pregnancy week begins. setAlarm arms a single exact wake-up
 * broadcast and sets the weekAlarmSet preference. onReceive clears that flag and works out the
 * current week from the stored due date. It then posts through showWeekNotification only when the
 * week reaches the stored lastWeekNotified value. InfoAlarm's daily run arms the next week alarm
 * while the flag is off.
 */
package cc.bridenex.pregnancycalc.helpers.alarm;

import util.DateParser;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.events.PregnancyApp;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.modules.home.HomeActivity_;

import hirondelle.date4j.DateTime;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Handles a scheduled week boundary, keeps track of the last pregnancy week notified and posts
 * a notification when a new week is reached.
 */
public class WeekAlarm extends BroadcastReceiver {
	
	public static void setAlarm(Context context, long millis) {
        // Past times are ignored and leave weekAlarmSet unchanged.
        if (System.currentTimeMillis() > millis) return;
        
    	AlarmManager am;
    	am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    	
    	Intent intent = new Intent("cc.bridenex.pregnancycalc.WEEK_ALARM");
        intent.setClass(context, WeekAlarm.class);

        PendingIntent pending;
		if (Build.VERSION.SDK_INT >= 31) {
			// The fixed request code 432 keeps only one week alarm pending; setting it again
			// replaces the earlier time.
			pending = PendingIntent.getBroadcast(context, 432, intent, PendingIntent.FLAG_IMMUTABLE);
		}
		else {
			pending = PendingIntent.getBroadcast(context, 432, intent, 0);
		}
            
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, millis, pending);
		}
		else {
		    am.set(AlarmManager.RTC_WAKEUP, millis, pending);
		}
        PregnancyApp.prefs.weekAlarmSet().put(true);
    }
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// One-shot: the daily alarm schedules the next week's alarm while this flag is off.
		PregnancyApp.prefs.weekAlarmSet().put(false);
		if (!PregnancyApp.prefs.notificationsEnabled().get()) return;
		
		int pregnancyDays;
		try {
			DateTime possibleDueDate = new DateTime(DateParser.parse(PregnancyApp.prefs.dueDate().get()));
			// The result is the day count from the stored date to today, and it is negative while
			// that date lies ahead. A parse failure stores -1, and an actual difference of exactly
			// -1 also ends the method below.
			pregnancyDays = possibleDueDate.numDaysFrom(DateTime.today(TimeZone.getDefault()));
		}
		catch (Exception e) { e.printStackTrace();pregnancyDays = -1;}
		
		if (pregnancyDays == -1) {
			return;
		}
		
		// Partial weeks round up. For example, 15 days gives 2 plus 1 = week 3, while 14 days
		// stays week 2.
		int week = pregnancyDays / 7;
		if ((pregnancyDays / 7f) % 1 != 0) {
			week += 1;
		}
		
		int lastWeekNotified = PregnancyApp.prefs.lastWeekNotified().get();
		// A jump of more than one week, such as a stored 0 against week 10, resets the value to
		// 11. That way no notification is shown for a skipped or changed date.
		if (Math.abs(lastWeekNotified - week) > 1) {
			lastWeekNotified = week + 1;
			PregnancyApp.prefs.lastWeekNotified().put(lastWeekNotified);
		}
		// A stored 10 with week 10 notifies and saves 11. A stored 12 with week 11 stays silent.
		if (week >= lastWeekNotified) {
			PregnancyApp.prefs.lastWeekNotified().put(week + 1);
			showWeekNotification(context, week);
		}
	}

	/**
	 * Posts "week N has started" on the daily alarm's channel; tapping it opens home.
	 */
	static void showWeekNotification(Context context, int week) {
		String channelId = "001";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(channelId, "معلومات الحمل", NotificationManager.IMPORTANCE_DEFAULT);
			channel.setDescription("معلومات");
			context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
		}
		Intent notificationIntent = new HomeActivity_.IntentBuilder_(context).get();
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The fixed request code 11 with FLAG_ONE_SHOT means one tap intent is reused for week
		// notifications and works only once.
		PendingIntent pi = PendingIntent.getActivity(context, 11, notificationIntent,
				Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT : PendingIntent.FLAG_ONE_SHOT);
		// Locale.ENGLISH keeps the week number in ASCII digits whatever the device locale is.
		String message = String.format(Locale.ENGLISH, "بدأ الأسبوع %d من حملك", week);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
				.setSmallIcon(R.drawable.ic_stat_uf19d)
				.setContentIntent(pi)
				.setTicker("حاسبة الحمل")
				.setContentTitle("حاسبة الحمل")
				.setContentText(message)
				.setDefaults(Notification.DEFAULT_ALL)
				.setAutoCancel(true);
		NotificationManagerCompat.from(context).notify((int) System.currentTimeMillis(), builder.build());
	}

}
