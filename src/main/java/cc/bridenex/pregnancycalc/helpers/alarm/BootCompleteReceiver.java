/*
 * After a device boot, sets the daily tip alarm again and re-arms one planned reminder alarm for
 * each stored NotificationData entry, because AlarmManager alarms do not survive a reboot.
 */
package cc.bridenex.pregnancycalc.helpers.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.bridenex.pregnancycalc.modules.pregnancy.NotificationData;

import java.util.List;

public class BootCompleteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			InfoAlarm.setRepeating(context);
			List<NotificationData> allData = NotificationData.getAllData();
			if (allData != null) {
				// If any entry throws, the remaining entries in the list are not re-armed; the
				// exception is only printed.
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
