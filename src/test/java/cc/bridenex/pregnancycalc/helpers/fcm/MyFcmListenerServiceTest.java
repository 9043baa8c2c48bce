package cc.bridenex.pregnancycalc.helpers.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import app.events.PregnancyApp;
import cc.bridenex.pregnancycalc.app.MyPrefs_;
import cc.bridenex.pregnancycalc.modules.messages.ConversationActivity_;
import cc.bridenex.pregnancycalc.modules.splash.SplashActivity;
import cc.bridenex.pregnancycalc.modules.topic.TopicDetailsActivity_;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A push message's i_action chooses what a tap on its notification opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyFcmListenerServiceTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PregnancyApp.appContext = app;
        PregnancyApp.prefs = new MyPrefs_(app);
    }

    /** Delivers one message to a fresh service, as FCM does, and returns the notifications shown. */
    private List<Notification> receive(String... keyValues) {
        app.getSystemService(NotificationManager.class).cancelAll();
        return receive(Robolectric.setupService(MyFcmListenerService.class), keyValues);
    }

    /** Delivers one message to a running service, as FCM does, and returns the notifications shown. */
    private List<Notification> receive(MyFcmListenerService service, String... keyValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        for (int i = 0; i < keyValues.length; i += 2) {
            message.addData(keyValues[i], keyValues[i + 1]);
        }
        service.onMessageReceived(message.build());
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** The notifications shown, once there are at least count (a chat notification is built on a background thread). */
    private List<Notification> shown(int count) throws InterruptedException {
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        for (int i = 0; shown.size() < count && i < 250; i++) {
            Thread.sleep(20);
            shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        }
        return shown;
    }

    private static Intent tapIntent(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void tapOpensTopicUrlOrSplashByAction() {
        Intent topic = tapIntent(receive("i_action", "1", "i_topic_id", "12", "i_comment_id", "34", "title", "t").get(0));
        assertEquals(TopicDetailsActivity_.class.getName(), topic.getComponent().getClassName());
        assertEquals(12, topic.getSerializableExtra("mItemId"));
        assertEquals(34, topic.getIntExtra("mFromCommentID", 0));

        Intent link = tapIntent(receive("i_action", "2", "s_text", "http://app.example/page").get(0));
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://app.example/page", link.getDataString());

        // an action the app does not know, and a link action without a link, open the splash screen
        assertEquals(SplashActivity.class.getName(), tapIntent(receive("i_action", "9").get(0)).getComponent().getClassName());
        assertEquals(SplashActivity.class.getName(), tapIntent(receive("i_action", "2").get(0)).getComponent().getClassName());
    }

    @Test
    public void silentActionAndOthersChatShowNothing() {
        assertTrue(receive("i_action", "3", "title", "t").isEmpty());
        // a private message while logged out
        assertTrue(receive("i_action", "6", "i_user_id", "9", "s_doc_id", "5_9").isEmpty());
        // logged in as user 5: a message of another conversation
        PregnancyApp.prefs.getUserId().put(5);
        PregnancyApp.prefs.getAccessToken().put("token");
        assertTrue(receive("i_action", "6", "i_user_id", "9", "s_doc_id", "5_8").isEmpty());
    }

    @Test
    public void privateMessageOpensItsConversation() throws Exception {
        PregnancyApp.prefs.getUserId().put(5);
        PregnancyApp.prefs.getAccessToken().put("token");
        receive("i_action", "6", "i_user_id", "9", "s_doc_id", "5_9", "message", "hi");
        List<Notification> shown = shown(1);
        Intent chat = tapIntent(shown.get(0));
        assertEquals(ConversationActivity_.class.getName(), chat.getComponent().getClassName());
        assertEquals("5_9", chat.getStringExtra("mDocumentId"));
        assertEquals(9, chat.getSerializableExtra("mTargeUserId"));
        assertNull(chat.getData());
    }

    /** A topic push after a chat push, on the same running service, is shown beside the chat's notification. */
    @Test
    public void aTopicPushAfterAChatPushIsShownBesideIt() throws Exception {
        PregnancyApp.prefs.getUserId().put(5);
        PregnancyApp.prefs.getAccessToken().put("token");
        MyFcmListenerService service = Robolectric.setupService(MyFcmListenerService.class);
        receive(service, "i_action", "6", "i_user_id", "9", "s_doc_id", "5_9", "message", "hi");
        assertEquals(1, shown(1).size());

        List<Notification> shown = receive(service, "i_action", "1", "i_topic_id", "12", "title", "t");

        // the chat's and the topic's
        assertEquals(2, shown.size());
        Set<String> opened = new HashSet<>();
        for (Notification notification : shown) {
            opened.add(tapIntent(notification).getComponent().getClassName());
        }
        assertEquals(new HashSet<>(Arrays.asList(ConversationActivity_.class.getName(), TopicDetailsActivity_.class.getName())), opened);
    }
}
