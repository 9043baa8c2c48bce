/*
 * Shows user-planned reminders at exact times. setAlarm stores a title and a subject as extras on
 * a broadcast and arms an exact wake-up alarm for it. requestCode derives the alarm's request code
 * from its time, and cancelAlarm rebuilds the same intent to drop that alarm. onReceive posts the
 * title and subject as a notification that opens the app's launch screen. The boot and time-change
 * receivers call setAlarm again for every stored reminder.
 */
package cc.bridenex.pregnancycalc.helpers.alarm;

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

public class PlanedAlarm extends BroadcastReceiver {
	
	/**
	 * Times not after now are ignored. Extras do not count when PendingIntents are matched, so each
	 * reminder's alarm is told apart by its time (the request code, see requestCode); a later call
	 * for the same time replaces the earlier one.
	 */
	public static void setAlarm(Context context, String title, String subject, long millis) {
        if (System.currentTimeMillis() < millis) {
        	AlarmManager am;
        	am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

	        Intent intent = new Intent("cc.bridenex.pregnancycalc.PLANED_ALARM");
	        intent.setClass(context, PlanedAlarm.class);
	        intent.putExtra("TITLE", title);
	        intent.putExtra("SUBJECT", subject);

	        PendingIntent pending;
			if (Build.VERSION.SDK_INT >= 31) {
				// FLAG_UPDATE_CURRENT replaces the extras of an existing alarm for the same
				// second, so the newest title and subject win.
				pending = PendingIntent.getBroadcast(context, requestCode(millis), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			}
			else {
				pending = PendingIntent.getBroadcast(context, requestCode(millis), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			}
	        
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			    // setExactAndAllowWhileIdle still fires while the device is idle in Doze. Older
			    // versions fall back to a plain set().
			    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, millis, pending);
			}
			else {
			    am.set(AlarmManager.RTC_WAKEUP, millis, pending);
			}
        }
    }
	
	/**
	 * The time in whole seconds becomes the code. For example, 1700000000123 ms gives 1700000000,
	 * which fits in an int. Two reminders within the same second share one code, and values above
	 * 2147483647 seconds wrap when cast.
	 */
	private static int requestCode(long millis) {
		return (int) (millis / 1000);
	}

	/** Drops the pending alarm of a deleted reminder (the one set for that time). */
	public static void cancelAlarm(Context context, long millis) {
		Intent intent = new Intent("cc.bridenex.pregnancycalc.PLANED_ALARM");
		intent.setClass(context, PlanedAlarm.class);
		// Matching ignores the title and subject extras, so a bare intent with the same action,
		// class and code finds the alarm. FLAG_NO_CREATE returns null when no such alarm exists,
		// and nothing is cancelled then.
		PendingIntent pending = PendingIntent.getBroadcast(context, requestCode(millis), intent,
				Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_NO_CREATE : PendingIntent.FLAG_NO_CREATE);
		if (pending != null) {
			((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pending);
			// Cancelling the PendingIntent itself means a later FLAG_NO_CREATE lookup for this
			// time returns null.
			pending.cancel();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!PregnancyApp.prefs.notificationsEnabled().get()) return;
		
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
		
		Intent main = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		
		// The component from the launch intent stays set, so the intent still targets the launcher
		// activity.
		main.setPackage(null);
        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        
        PendingIntent pi;
        if (Build.VERSION.SDK_INT >= 31) {
        	// Request code 0 with FLAG_UPDATE_CURRENT means all reminder notifications share one
        	// tap PendingIntent.
        	pi = PendingIntent.getActivity(context, 0, main, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		}
        else {
        	pi = PendingIntent.getActivity(context, 0, main, PendingIntent.FLAG_UPDATE_CURRENT);
		}

        String mTitle = (String) intent.getExtras().get("TITLE");
        String mSubject = (String) intent.getExtras().get("SUBJECT");
        // A time-based id lets each reminder appear as its own notification instead of replacing
        // the previous one.
        int messageId = (int) System.currentTimeMillis();
        
        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context, channelId)
			    .setSmallIcon(R.drawable.ic_stat_uf19d)
			    .setContentIntent(pi);
		mNotifyBuilder.setTicker(mTitle);
		mNotifyBuilder.setContentTitle(mTitle);
		mNotifyBuilder.setDefaults(Notification.DEFAULT_ALL);
        mNotifyBuilder.setAutoCancel(true);
        mNotifyBuilder.setContentText(mSubject);
        
        mNotifyBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(mSubject));

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
		
        Notification notification = mNotifyBuilder.build();

        notificationManager.notify(messageId, notification);
	}

}
