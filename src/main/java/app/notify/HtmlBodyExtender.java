package app.notify;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.Spanned;

import androidx.core.app.NotificationCompat;

import cc.bridenex.pregnancycalc.R;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;

/**
 * The notification extender of DelegateCallback (its kind 0) on its own: DelegateCallback also backs
 * internals of other libraries and stays out of the build. Shows a received OneSignal body as HTML
 * with the app icons.
 */
public final class HtmlBodyExtender implements NotificationCompat.Extender {
   public final OSNotificationReceivedEvent event;
   public final Context context;

   public HtmlBodyExtender(OSNotificationReceivedEvent event, Context context) {
      this.event = event;
      this.context = context;
   }

   @Override
   public NotificationCompat.Builder extend(NotificationCompat.Builder builder)
   {
        OSNotification pushObject = event.getNotification();

        // The body is parsed as HTML, so markup shows as styled text in both the content line and
        // the ticker.
        Spanned content = Html.fromHtml(pushObject.getBody());

        builder.setContentText(content)
        .setSmallIcon(R.mipmap.ic_stat_x)

        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
        R.mipmap.ic_launcher))

        .setTicker(content);

        return builder;
   }
}
