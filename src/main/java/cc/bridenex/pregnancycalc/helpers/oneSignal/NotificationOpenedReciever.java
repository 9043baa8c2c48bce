/*
 * Handles each incoming OneSignal notification. It adds the payload's badge increment to the
 * session badge count, then completes the event with a mutable copy that carries an
 * HtmlBodyExtender.
 */
package cc.bridenex.pregnancycalc.helpers.oneSignal;

import android.content.Context;

import com.onesignal.OSMutableNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import app.notify.HtmlBodyExtender;
import app.session.UserSession;

import org.json.JSONObject;

public class NotificationOpenedReciever implements OneSignal.OSRemoteNotificationReceivedHandler {
    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent) {

        try {
            JSONObject data = notificationReceivedEvent.getNotification().getAdditionalData();
            if (data != null) {
                // optInt yields 0 when the key is missing or not numeric, so such payloads add
                // nothing. Any exception in this block is only printed, so display still goes
                // ahead.
                int i_badge_increment = data.optInt("i_badge_increment");
                if (i_badge_increment > 0)
                    UserSession.addBadgeCount(i_badge_increment);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        OSMutableNotification mutableNotification = notificationReceivedEvent.getNotification().mutableCopy();
        mutableNotification.setExtender(
                new HtmlBodyExtender(notificationReceivedEvent, context)
        );

        // The event is completed with the extended copy rather than the original notification.
        notificationReceivedEvent.complete(mutableNotification);
    }

}
