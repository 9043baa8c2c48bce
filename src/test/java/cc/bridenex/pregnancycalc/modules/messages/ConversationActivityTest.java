package cc.bridenex.pregnancycalc.modules.messages;

import app.config.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.events.PregnancyApp;
import app.session.UserSession;

import cc.bridenex.pregnancycalc.db.tables.TUser;

import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


/** A private conversation: its key, sending a message, and the message credit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConversationActivityTest {

    private static final long MINUTE = 60 * 1000L;

    /** The screens a test opened; closed after it, so no conversation stays active for later tests. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.prepareApp(app);
        login(5);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
        shadowOf(Looper.getMainLooper()).idle();
        FirebaseFirestore.reset();
        FirebaseDatabase.reset();
    }

    /** A member with a verified phone and the posting counts the message settings ask for. */
    private static void login(int id) {
        TUser user = new TUser(id);
        user.setS_nickname("user" + id);
        user.setS_access_token("tok-" + id);
        user.setFk_i_role_id(3);
        user.setDt_dt_verified_date(new Date());
        user.setI_topics_count(20);
        user.setI_comments_count(100);
        UserSession.login(user);
    }

    private static ConversationActivity_ open(Intent intent) {
        ActivityController<ConversationActivity_> controller = Robolectric.buildActivity(ConversationActivity_.class, intent).setup();
        opened.add(controller);
        ConversationActivity_ activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ConversationActivity_ openWith(int userId) {
        return open(new ConversationActivity_.IntentBuilder_(RuntimeEnvironment.getApplication()).targetUserId(userId).get());
    }

    @Test
    public void bothUsersOfAChatOpenTheSameConversation() {
        assertEquals("5_9", openWith(9).conversationKey);
        login(9);
        assertEquals("5_9", openWith(5).conversationKey);
        login(12);
        assertEquals("5_12", openWith(5).conversationKey);
    }

    @Test
    public void sentMessageShowsInTheConversationAndSpendsACredit() {
        PregnancyApp.prefs.messageCredit().put(2);
        ConversationActivity_ activity = openWith(9);
        activity.inputField.setText("مرحبا");
        activity.sendButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, activity.adapter.getItemCount());
        FSMessage message = (FSMessage) activity.adapter.getItem(0);
        assertEquals("مرحبا", message.getS_content());
        assertEquals(5, message.getI_user_id());
        assertEquals(Boolean.FALSE, message.getSeenBy().get("user_9"));
        assertEquals("", activity.inputField.getText().toString());
        assertEquals(1, (int) PregnancyApp.prefs.messageCredit().get());
    }

    @Test
    public void spendingTheLastCreditStartsTheWaitAndNothingIsSentDuringIt() {
        PregnancyApp.prefs.messageCredit().put(1);
        ConversationActivity_ activity = openWith(9);
        activity.inputField.setText("one");
        activity.sendButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, (int) PregnancyApp.prefs.messageCredit().get());
        assertTrue(PregnancyApp.prefs.lastCreditTime().get() > System.currentTimeMillis() - MINUTE);

        activity.inputField.setText("two");
        activity.sendButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.adapter.getItemCount());
        assertEquals("two", activity.inputField.getText().toString());
    }

    @Test
    public void emptyCreditRefillsOnlyAfterTheWait() {
        PregnancyApp.prefs.messageCredit().put(0);
        PregnancyApp.prefs.lastCreditTime().put(System.currentTimeMillis() - 59 * MINUTE);
        openWith(9);
        assertEquals(0, (int) PregnancyApp.prefs.messageCredit().get());

        PregnancyApp.prefs.lastCreditTime().put(System.currentTimeMillis() - 61 * MINUTE);
        ConversationActivity_ activity = openWith(9);
        assertEquals(30, (int) PregnancyApp.prefs.messageCredit().get());
        assertEquals("رصيد الرسائل : 30", activity.creditText.getText().toString());
    }

    @Test
    public void peerTypingShowsTheIndicatorForAboutThreeSeconds() {
        ConversationActivity_ activity = openWith(9);
        assertEquals(View.GONE, activity.countdownView.getVisibility());
        DatabaseReference peer = FirebaseDatabase.getInstance().getReference()
                .child("Message-Writting").child("5_9").child("9");
        peer.setValue(1000L);
        shadowOf(Looper.getMainLooper()).idle();
        peer.setValue(2000L);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.countdownView.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.countdownView.getVisibility());
    }

    @Test
    public void incomingMessageIsShownInThePeersBubbleAndMarkedSeen() {
        FSMessage incoming = new FSMessage();
        incoming.setS_content("hi");
        incoming.setI_user_id(9);
        incoming.setSeenBy(Collections.singletonMap("user_5", false));
        FirebaseFirestore.getInstance().collection("conversations").document("5_9").collection("messages").add(incoming);
        ConversationActivity_ activity = openWith(9);
        activity.messageList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        activity.messageList.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();

        View row = activity.messageList.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(cc.bridenex.pregnancycalc.R.id.spacer).getVisibility());
        assertEquals(View.GONE, row.findViewById(cc.bridenex.pregnancycalc.R.id.divider).getVisibility());
        assertEquals("hi", ((TextView) row.findViewById(cc.bridenex.pregnancycalc.R.id.comment_date)).getText().toString());
        FSMessage seen = (FSMessage) activity.adapter.getItem(0);
        assertEquals(Boolean.TRUE, seen.getSeenBy().get("user_5"));
    }
}
