/*
 * Posts one rotating pregnancy tip a day. setRepeating arms an inexact daily broadcast near 09:00,
 * and onReceive handles that broadcast. onReceive checks the notification setting, picks the next
 * message from AppConstants.infoMessages by a stored index and posts it with a tap intent that
 * opens the home screen. It also arms the next WeekAlarm whenever the weekAlarmSet preference is
 * off.
 */
package cc.bridenex.pregnancycalc.helpers.alarm;

import android.app.AlarmManager;
import android.app.Application;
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

import app.events.AppConstants;
import app.events.PregnancyApp;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.modules.home.HomeActivity_;

import app.content.PregnancyViewModel;

import java.util.Calendar;

public class InfoAlarm extends BroadcastReceiver {
	
	/**
	 * Used as the action of the tap intent, so the opened home screen receives an intent marked
	 * with this value.
	 */
	public static String TAG = "show_info";

	// 09:00 AM everyday
    public static void setRepeating(Context context) {
    	Intent intent;
    	PendingIntent pending;
    	AlarmManager am;
    	
    	am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    	// The fixed request code 643, with the same action and class, makes each call match the
    	// same PendingIntent. A new call therefore replaces the daily alarm instead of adding a
    	// second one.
    	intent = new Intent("cc.bridenex.pregnancycalc.INFO_ALARM");
    	intent.setClass(context, InfoAlarm.class);
    	if (Build.VERSION.SDK_INT >= 31) {
			pending = PendingIntent.getBroadcast(context, 643, intent, PendingIntent.FLAG_IMMUTABLE);
		}
		else {
    		pending = PendingIntent.getBroadcast(context, 643, intent, 0);
		}
        
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

		// Milliseconds are not reset, so the target time is 09:00:00 plus whatever milliseconds
		// the current time had.
		calendar.set(Calendar.HOUR_OF_DAY, 9);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		
		long timeLong;
		// If 09:00 has already passed today, the first run moves a day ahead. For example, at
		// 10:30 the alarm starts tomorrow at 09:00, while at 08:00 it starts today at 09:00.
		if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
			timeLong = calendar.getTimeInMillis() + 1000 * 60 * 60 * 24;
		}
		else {
			timeLong = calendar.getTimeInMillis();
		}
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, timeLong, AlarmManager.INTERVAL_DAY, pending);
    }
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// When notifications are off, this also skips the week-alarm scheduling at the end of the
		// method.
		if (!PregnancyApp.prefs.notificationsEnabled().get()) return;
		
		// Channel "001" is also used by PlanedAlarm and WeekAlarm. Creating a channel that already
		// exists only updates its name and description.
		String channelId = "001";
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "معلومات الحمل";
            String channelDescription = "معلومات";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription(channelDescription);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
		
		// The stored index only grows, and it wraps here once it reaches the list size. With three
		// messages and a stored value of 3, message 0 is shown and 1 is saved.
		int index = PregnancyApp.prefs.infoIndex().get();
		if (index >= AppConstants.infoMessages.size()) {
			index = 0;
		}
		String message = AppConstants.infoMessages.get(index);
		PregnancyApp.prefs.infoIndex().put(index + 1);
		int UNSET = HomeActivity_.UNSET;
		cc.bridenex.pregnancycalc.modules.home.HomeActivity_.IntentBuilder_ builder = new HomeActivity_.IntentBuilder_(context);
		Intent notificationIntent = builder.get();
		
		notificationIntent.setAction(TAG);
		// CLEAR_TOP with SINGLE_TOP lets a running home activity receive this intent instead of
		// having a second copy stacked on top of it.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.putExtra("content", message);
		
		// The current time cut to int gives each post its own id, so earlier notifications are not
		// replaced, and its own content intent (the id is the request code), so each tip opens its own text.
		int messageId = (int) System.currentTimeMillis();
		
		PendingIntent pi;
		if (Build.VERSION.SDK_INT >= 31) {
			// FLAG_ONE_SHOT lets the tap intent be used only once.
			pi = PendingIntent.getActivity(context, messageId, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT);
		}
		else {
			pi = PendingIntent.getActivity(context, messageId, notificationIntent,	PendingIntent.FLAG_ONE_SHOT); 
		}
		
		NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context, channelId)
			    .setSmallIcon(R.drawable.ic_stat_uf19d)
			    .setContentIntent(pi);
		mNotifyBuilder.setTicker("حاسبة الحمل");
		mNotifyBuilder.setContentTitle("حاسبة الحمل");
		mNotifyBuilder.setDefaults(Notification.DEFAULT_ALL);
        mNotifyBuilder.setAutoCancel(true);
        mNotifyBuilder.setContentText(message);
        
        mNotifyBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
		
        Notification notification = mNotifyBuilder.build();

        notificationManager.notify(messageId, notification);
		
		// WeekAlarm.setAlarm sets this flag and WeekAlarm.onReceive clears it. As a result, the
		// daily alarm arms the next week alarm only after the previous one has fired or was never
		// set.
		if (!PregnancyApp.prefs.weekAlarmSet().get()) {
			PregnancyViewModel viewModel = new PregnancyViewModel((Application) PregnancyApp.appContext);
			WeekAlarm.setAlarm(context, System.currentTimeMillis() + viewModel.getMillisToNextWeek());
		}
	}

}
