/*
 * One callback object serves several unrelated interfaces: a notification extender, a shake
 * listener, a download callback, a critical section and a task continuation. Each instance carries
 * two arguments in first and second plus a kind. Whichever interface method is called casts first
 * and second to the types it needs and passes them on, and kind picks between two targets in
 * execute and in then.
 */
package app.notify;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.Spanned;

import androidx.core.app.NotificationCompat;

import cc.bridenex.pregnancycalc.R;

import com.facebook.appevents.codeless.CodelessManager;
import com.facebook.appevents.codeless.ViewIndexingTrigger;
import com.facebook.appevents.internal.FileDownloadTask;
import com.facebook.appevents.ml.Model;
import com.facebook.appevents.ml.ModelManager;
import com.facebook.internal.FetchedAppSettings;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;

import java.io.File;
import java.util.Date;
import java.util.Map;

public final class DelegateCallback implements NotificationCompat.Extender, ViewIndexingTrigger.OnShakeListener,
FileDownloadTask.Callback, SynchronizationGuard.CriticalSection, Continuation {
   /**
    * Selects the branch in execute (3) and in then (5); every other value takes the default
    * branch, and the other methods ignore it.
    */
   public final int kind;
   public final Object first;
   public final Object second;


   /**
    * The caller must pair first and second with the interface the instance will be used as, or the
    * casts throw ClassCastException.
    */
   public DelegateCallback(Object first, Object second, int kind) {
      this.kind = kind;
      this.first = first;
      this.second = second;
   }

   /**
    * Expects an OSNotificationReceivedEvent in first and a Context in second. The body is parsed
    * as HTML so its markup renders in both the content text and the ticker, and the large icon is
    * decoded from the launcher icon on each call.
    */
   @Override
   public NotificationCompat.Builder extend(NotificationCompat.Builder builder)
   {
        OSNotificationReceivedEvent event = (OSNotificationReceivedEvent) this.first;
        Context context = (Context) this.second;

        OSNotification pushObject = event.getNotification();

        Spanned content = Html.fromHtml(pushObject.getBody());

        builder.setContentText(content)
        .setSmallIcon(R.mipmap.ic_stat_x)

        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
        R.mipmap.ic_launcher))

        .setTicker(content);

        return builder;
   }

   @Override
   public Object execute() {
      switch (this.kind) {
         case 3:
            return Uploader.g((Uploader) this.first, (Iterable) this.second);
         default:
            return Uploader.c((Uploader) this.first, (Map) this.second);
      }
   }

   @Override
   public void onComplete(File file) {
      ((ModelManager.TaskHandler.Companion) null).b((ModelManager.TaskHandler) this.first, (Model) this.second, file);
   }

   @Override
   public void onShake() {
      CodelessManager.b((FetchedAppSettings) this.first, (String) this.second);
   }

   @Override
   public Object then(Task task) {
      switch (this.kind) {
         case 5:
            return ConfigFetchHandler.e((ConfigFetchHandler) this.first, (Map) this.second, task);
         default:
            return ConfigFetchHandler.d((ConfigFetchHandler) this.first, (Date) this.second, task);
      }
   }
}
