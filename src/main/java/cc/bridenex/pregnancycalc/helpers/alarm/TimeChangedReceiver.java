/*
 * After the user changes the system clock, sets the daily tip alarm again and re-arms each stored
 * reminder. setAlarm skips any reminder whose time is now in the past, so moving the clock forward
 * drops those reminders.
 */
package cc.bridenex.pregnancycalc.helpers.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.bridenex.pregnancycalc.modules.pregnancy.NotificationData;

import java.util.List;

public class TimeChangedReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
			InfoAlarm.setRepeating(context);
			List<NotificationData> allData = NotificationData.getAllData();
			if (allData != null) {
				// An exception from any entry ends the loop; entries after it are not re-armed.
				try {
					for (NotificationData nData : allData) {
						PlanedAlarm.setAlarm(context, nData.getTitle(), nData.getSubject(), nData.getTimestamp());
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
