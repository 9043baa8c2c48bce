/*
 * Receives Firebase Cloud Messaging pushes, parses each data payload into instance fields and
 * turns it into a system notification whose tap opens a topic, a private conversation, a URL or
 * the splash screen. onMessageReceived resets and fills the fields, picks a target Intent from the
 * action, then calls showNotification or showNotificationWithImage; the image path downloads and
 * crops the picture on a background thread before buildNotification assembles it. sendNotification
 * posts the result, keyed by docId so repeats for one conversation replace each other.
 * handleNotificationIntent routes an Intent's extras the same way, updateTopicSubscriptions moves
 * the device between signed-in and signed-out topics, and onNewToken stores a refreshed token.
 */
package cc.bridenex.pregnancycalc.helpers.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.modules.messages.ConversationActivity;
import cc.bridenex.pregnancycalc.modules.messages.ConversationActivity_;
import cc.bridenex.pregnancycalc.modules.splash.SplashActivity;
import cc.bridenex.pregnancycalc.modules.topic.TopicDetailsActivity_;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.onesignal.shortcutbadger.ShortcutBadger;

import app.events.PregnancyApp;

import analytics.AnalyticsLogger;

import app.notify.OneSignalUserSync;

import codec.StringCodec;

import app.session.UserSession;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.androidannotations.api.BackgroundExecutor;

public class MyFcmListenerService extends FirebaseMessagingService {

    /**
     * Compared against type and action to decide whether a message produces any notification.
     */
    public static final int ZERO;

    static {
        ZERO = 0;
    }
    /**
     * Per-message state written by onMessageReceived and read later by buildNotification,
     * showNotification and sendNotification, so those methods depend on onMessageReceived having
     * filled it for the current message first.
     */
    String badge;
    int action;
    String text;
    String docId;
    int commentId;
    int topicId;
    int userId;
    int type;

    /**
     * Builds, but does not post, a notification on the private-messages channel; in the shown code
     * only the image path calls it. A null bitmap, from a missing URL or a failed download, falls
     * back to the bundled profile picture as the large icon.
     */
    static Notification buildNotification(MyFcmListenerService myFcmListenerService, String title, String body, Intent intent, Bitmap bitmap) {
        NotificationCompat.Builder defaults;
        // Notification channels exist only from API 26. Creating one with an existing id does not
        // reset user settings.
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) myFcmListenerService.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel("الرسائل الخاصة", "الرسائل الخاصة من اصدقاءك في حاسبة الحمل", NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(myFcmListenerService, "الرسائل الخاصة");
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));
        // A random request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT does not
        // overwrite the extras of an earlier notification whose Intent compares equal.
        int requestCode = new Random().nextInt();
        // From API 31 a mutability flag is required, so FLAG_IMMUTABLE is added only there;
        // FLAG_ONE_SHOT lets the tap fire once.
        PendingIntent activity = Build.VERSION.SDK_INT >= 31 ? PendingIntent.getActivity(myFcmListenerService, requestCode, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getActivity(myFcmListenerService, requestCode, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        // A non-empty docId marks a chat message and switches the small icon to the chat icon.
        if (TextUtils.isEmpty(myFcmListenerService.docId)) {
            defaults = builder.setContentTitle(title).setContentText(Html.fromHtml(body)).setTicker(title).setSmallIcon(R.mipmap.icon_notification_small).setLargeIcon(bitmap == null ? BitmapFactory.decodeResource(myFcmListenerService.getResources(), R.drawable.profile_pic__big) : bitmap).setContentIntent(activity).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL);
        } else {
            defaults = builder.setContentTitle(title).setContentText(Html.fromHtml(body)).setTicker(title).setSmallIcon(R.drawable.ic_chat_notification_small).setLargeIcon(bitmap == null ? BitmapFactory.decodeResource(myFcmListenerService.getResources(), R.drawable.profile_pic__big) : bitmap).setContentIntent(activity).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL);
        }
        defaults.setChannelId("الرسائل الخاصة");
        return builder.build();
    }

    /**
     * Replays the routing for an Intent carrying notification extras. Values go through toString
     * before parseInt, so both string and integer extras work, while a non-numeric value throws
     * NumberFormatException out of this method.
     */
    public static void handleNotificationIntent(Intent intent, Context context) {
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        int action = 0;
        String text = "";
        int topicId;
        if (extras != null) {
            // The open event is logged only when the Intent carries extras, whatever the action
            // turns out to be.
            AnalyticsLogger.logEvent("open_notification", new HashMap());
            topicId = extras.containsKey("i_topic_id") ? Integer.parseInt(extras.get("i_topic_id").toString()) : 0;
            if (extras.containsKey("i_action")) {
                action = Integer.parseInt(extras.get("i_action").toString());
            }
            if (extras.containsKey("s_text")) {
                text = extras.get("s_text").toString();
            }
        } else {
            topicId = 0;
        }
        // Only action 1 with a positive topic id and action 2 with non-empty text do anything;
        // every other combination returns silently.
        if (action == 1 && topicId > 0) {
            new TopicDetailsActivity_.IntentBuilder_(context).itemId(topicId).start();
        }
        if (action == 2 && !TextUtils.isEmpty(text)) {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(text));
            try {
                // Guarded because no installed activity may handle the URI, or it may be
                // malformed.
                context.startActivity(viewIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With an image URL the whole job moves to the background path; otherwise it builds on the
     * topic-activity channel with the app icon as large icon and posts synchronously.
     */
    private void showNotification(String imageUrl, String title, String body, Intent intent) {
        if (!TextUtils.isEmpty(imageUrl)) {
            showNotificationWithImage(imageUrl, title, body, intent);
            return;
        }
        NotificationCompat.Builder defaults;
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel("حاسبة الحمل", "التفاعل على مواضيعك و المتابعة", NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "حاسبة الحمل");
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));
        int requestCode = new Random().nextInt();
        PendingIntent activity = Build.VERSION.SDK_INT >= 31 ? PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        if (TextUtils.isEmpty(this.docId)) {
            defaults = builder.setContentTitle(title).setContentText(Html.fromHtml(body)).setTicker(title).setSmallIcon(R.drawable.notification_icon_white).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_big)).setContentIntent(activity).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL);
        } else {
            defaults = builder.setContentTitle(title).setContentText(Html.fromHtml(body)).setTicker(title).setSmallIcon(R.drawable.ic_chat_notification_small).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_big)).setContentIntent(activity).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL);
        }
        sendNotification(this, defaults.build());
    }

    private void showNotificationWithImage(String imageUrl, String title, String body, Intent intent) {
        // Runs off the calling thread because the image fetch below is network I/O.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    Bitmap bitmap = null;
                    try {
                        if (!TextUtils.isEmpty(imageUrl)) {
                            // Any failure here, whether a bad URL, network error, non-stream
                            // content or decode error, is caught below and leaves bitmap null, so
                            // the notification is still shown with the fallback icon.
                            InputStream inputStream = (InputStream) new URL(imageUrl).getContent();
                            Bitmap decodeStream;
                            try {
                                decodeStream = BitmapFactory.decodeStream(inputStream);
                            } finally {
                                // Closed in finally so the stream is released even when decoding
                                // throws.
                                inputStream.close();
                            }
                            bitmap = decodeStream;
                            // decodeStream returns null for undecodable data, and only a real
                            // bitmap is cropped.
                            if (decodeStream != null) {
                                bitmap = MyFcmListenerService.this.makeCircular(decodeStream);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MyFcmListenerService myFcmListenerService = MyFcmListenerService.this;
                    MyFcmListenerService.this.sendNotification(myFcmListenerService, MyFcmListenerService.buildNotification(myFcmListenerService, title, body, intent, bitmap));
                } catch (Throwable th) {
                    // Anything thrown while building or posting is handed to the default
                    // uncaught-exception handler, so it is reported as if thrown on an ordinary
                    // thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), th);
                }
            }
        });
    }

    /**
     * Moves FCM topic membership with login state. For subscribe true and userId 42 the device
     * joins AUTH and USER_42 and leaves NOT_AUTH; false reverses all three, so the same userId
     * must be passed on logout or USER_42 stays subscribed.
     */
    public static void updateTopicSubscriptions(boolean subscribe, long userId) {
        // OneSignal's audience follows the same login state: external user id and USER_ID tag.
        OneSignalUserSync.syncExternalUserId(!subscribe);
        OneSignalUserSync.syncUserTag(subscribe);
        if (subscribe) {
            FirebaseMessaging.getInstance().subscribeToTopic("AUTH");
            FirebaseMessaging.getInstance().subscribeToTopic("USER_" + userId);
            FirebaseMessaging.getInstance().unsubscribeFromTopic("NOT_AUTH");
            return;
        }
        FirebaseMessaging.getInstance().subscribeToTopic("NOT_AUTH");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("USER_" + userId);
        FirebaseMessaging.getInstance().unsubscribeFromTopic("AUTH");
    }

    /**
     * Returns a copy of the same size cropped to a circle of radius width/2 centred on the image.
     * For a 200x100 bitmap the circle at (100,50) with radius 100 spans the full width at
     * mid-height but only x 13.4 to 186.6 on the top and bottom rows, so mostly the corners are
     * trimmed.
     */
    public Bitmap makeCircular(Bitmap bitmap) {
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        // Starts fully transparent so pixels outside the circle stay transparent in the ARGB_8888
        // result.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        canvas.drawCircle((float) (bitmap.getWidth() / 2), (float) (bitmap.getHeight() / 2), (float) (bitmap.getWidth() / 2), paint);
        // SRC_IN keeps bitmap pixels only where the circle already painted opaque pixels.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return createBitmap;
    }

    /**
     * Does nothing when either argument is null.
     */
    public void sendNotification(Context context, Notification notification) {
        if (context != null && notification != null) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A docId yields a stable id, so a newer message in the same conversation replaces the
            // older notification; without one the truncated current time gives each message its
            // own id.
            int notificationId = TextUtils.isEmpty(this.docId) ? (int) System.currentTimeMillis() : this.docId.hashCode();
            try {
                // Set directly on the built Notification, overriding what the builder set.
                notification.priority = 2;
                notification.defaults = 5;
            } catch (Exception e) {
                e.printStackTrace();
            }
            notificationManager.notify(notificationId, notification);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String body = "";
        String title = "";
        if (message == null) {
            return;
        }
        Map<String, String> data = message.getData();
        // The service instance can handle many messages, so every field is cleared first;
        // otherwise a previous message's docId or action could leak into this one.
        badge = null; docId = null; text = null;
        type = 0; action = 0; topicId = 0; commentId = 0; userId = 0;
        try {
            // Title and body from the notification block come first; data keys "title" and
            // "message" override them, and "alert" is used only when the body is still empty.
            if (message.getNotification() != null) {
                title = message.getNotification().getTitle();
                body = message.getNotification().getBody();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data != null) {
            // One try covers all keys, so a non-numeric value stops parsing at that key. For
            // example, i_type "abc" leaves type 0 and action, ids, docId and text unread, while
            // badge keeps its value.
            try {
                if (data.containsKey("i_badge")) {
                    badge = data.get("i_badge");
                }
                if (data.containsKey("i_type")) {
                    type = Integer.parseInt(data.get("i_type"));
                }
                if (data.containsKey("title")) {
                    title = data.get("title");
                }
                if (data.containsKey("message")) {
                    body = data.get("message");
                }
                if (TextUtils.isEmpty(body) && data.containsKey("alert")) {
                    body = data.get("alert");
                }
                if (data.containsKey("i_action")) {
                    action = Integer.parseInt(data.get("i_action"));
                }
                if (data.containsKey("i_topic_id")) {
                    topicId = Integer.parseInt(data.get("i_topic_id"));
                }
                if (data.containsKey("i_comment_id")) {
                    commentId = Integer.parseInt(data.get("i_comment_id"));
                }
                if (data.containsKey("i_user_id")) {
                    userId = Integer.parseInt(data.get("i_user_id"));
                }
                if (data.containsKey("s_doc_id")) {
                    docId = data.get("s_doc_id");
                }
                if (data.containsKey("s_text")) {
                    text = data.get("s_text");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Notifications are shown only when at least one of type or action is non-zero. Both are
        // reset for each message, so only this message's values count.
        if (type == ZERO && action == ZERO) {
            return;
        }
        // Falls back to the app name so the notification never shows an empty title.
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.app_name);
        }
        try {
            Intent intent = new Intent();
            String imageUrl = "";
            if (data.containsKey("img")) {
                imageUrl = data.get("img");
            }
            // Routing: action 2 with text opens it as a URI; 1 opens the topic at the given
            // comment; 3 shows nothing; 6 is a chat message; anything else, including 2 with empty
            // text or a non-zero type with action 0, opens the splash screen.
            if (action != 2 || TextUtils.isEmpty(text)) {
                if (action == 1) {
                    intent = new TopicDetailsActivity_.IntentBuilder_(this).fromCommentId(commentId).itemId(topicId).get();
                } else if (action != 3) {
                    if (action == 6) {
                        // Chat notifications are dropped entirely for signed-out users.
                        if (!UserSession.isLoggedIn()) {
                            return;
                        }
                        // Skip messages for other conversations or for a conversation that is already open
                        String conversationDocumentId = StringCodec.buildConversationKey(userId);
                        // The comparison ignores case. A missing docId makes this call throw,
                        // which the outer catch logs, so no notification is shown.
                        if (!docId.equalsIgnoreCase(conversationDocumentId) || ConversationActivity.activeConversations.contains(docId)) {
                            return;
                        }
                        // The launcher badge defaults to 1; an unparseable badge or a launcher
                        // without badge support only logs, and the notification still goes out.
                        if (TextUtils.isEmpty(badge)) {
                            badge = "1";
                        }
                        try {
                            ShortcutBadger.applyCountOrThrow(PregnancyApp.appContext, Integer.parseInt(badge));
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                        Intent conversationIntent = new ConversationActivity_.IntentBuilder_(getApplicationContext()).documentId(docId).targetUserId(userId).get();
                        // Always takes the image path, even with an empty URL, so chat messages
                        // are built by buildNotification on the private-messages channel with
                        // fallback title and body text.
                        showNotificationWithImage(imageUrl, TextUtils.isEmpty(title) ? "حاسبة الحمل" : title, TextUtils.isEmpty(body) ? "تلقيت رسالة في المحادثة الخاصة" : body, conversationIntent);
                        return;
                    }
                    intent.setClass(this, SplashActivity.class);
                } else {
                    return;
                }
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(text));
            }
            // Topic, URL and splash targets share this path and use the topic-activity channel
            // unless an image URL is present.
            showNotification(imageUrl, title, body, intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the refreshed token in preferences, joins the ALL and ANDROID broadcast topics, then
     * hands the token update to UserSession.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        PregnancyApp.prefs.pushToken().put(token);
        FirebaseMessaging.getInstance().subscribeToTopic("ALL");
        FirebaseMessaging.getInstance().subscribeToTopic("ANDROID");
        UserSession.updatePushToken(null, this);
    }
}
