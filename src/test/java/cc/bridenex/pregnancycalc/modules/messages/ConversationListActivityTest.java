package cc.bridenex.pregnancycalc.modules.messages;

import app.config.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import android.content.DialogInterface;

import app.events.PregnancyApp;
import app.session.UserSession;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.db.tables.TUser;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


/** The conversation list: my conversations with the peer, the last message and my unread count. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConversationListActivityTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.prepareApp(app);
        TUser me = new TUser(5);
        me.setS_nickname("me");
        me.setS_access_token("tok-5");
        me.setFk_i_role_id(3);
        UserSession.login(me);
        // the Firebase custom token the server hands out: a JWT whose uid is the user's id
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        PregnancyApp.prefs.firebaseToken().put(Base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8), flags)
                + "." + Base64.encodeToString("{\"uid\":\"5\"}".getBytes(StandardCharsets.UTF_8), flags) + ".");
    }

    @After
    public void tearDown() {
        FirebaseFirestore.reset();
        FirebaseAuth.getInstance().signOut();
    }

    private static void layout(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private static ConversationListActivity_ openWithOneConversation() {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        FSConversation mine = new FSConversation();
        mine.setUsers(Arrays.asList("5", "8"));
        mine.setS_last_message("hi");
        mine.setMessageCount(Collections.singletonMap("user_5", 2));
        db.collection("conversations").document("5_8").set(mine, SetOptions.merge());
        FSConversation others = new FSConversation();
        others.setUsers(Arrays.asList("7", "9"));
        db.collection("conversations").document("7_9").set(others, SetOptions.merge());
        FSUser peer = new FSUser();
        peer.setPk_id(8);
        peer.setNickname("Sara");
        db.collection("users").document("8").set(peer, SetOptions.merge());
        // no users/5 yet: the first opening signs in and writes it
        ConversationListActivity_ activity = Robolectric.buildActivity(ConversationListActivity_.class).setup().get();
        layout(activity.recyclerView);
        layout(activity.recyclerView);
        return activity;
    }

    @Test
    public void listShowsMyConversationWithPeerLastMessageAndUnreadCount() {
        ConversationListActivity_ activity = openWithOneConversation();

        assertEquals(1, activity.adapter.getItemCount());
        ConversationListActivity.ConversationViewHolder row =
                (ConversationListActivity.ConversationViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("5_8", row.userId);
        assertEquals("Sara", row.nameView.getText().toString());
        assertEquals("hi", row.lastMessageView.getText().toString());
        assertEquals("2", row.countView.getText().toString());
        assertEquals(View.VISIBLE, row.countView.getVisibility());
    }

    @Test
    public void banFromTheRowMenuGoesToMyBanListAndShowsTheBadge() {
        ConversationListActivity_ activity = openWithOneConversation();
        ConversationListActivity.ConversationViewHolder row =
                (ConversationListActivity.ConversationViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(View.GONE, row.banBadge.getVisibility());
        row.itemView.performLongClick();
        assertEquals(View.VISIBLE, activity.optionsMenu.getVisibility());
        activity.findViewById(R.id.id_7f0a00b5).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        layout(activity.recyclerView);

        assertEquals(View.GONE, activity.optionsMenu.getVisibility());
        row = (ConversationListActivity.ConversationViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, row.banBadge.getVisibility());
        DocumentSnapshot[] me = new DocumentSnapshot[1];
        FirebaseFirestore.getInstance().collection("users").document("5").get().addOnSuccessListener(d -> me[0] = d);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((List<?>) me[0].get("banList")).contains("8"));
    }
}
