package cc.bridenex.pregnancycalc.modules.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.session.UserSession;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.db.tables.TUser;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The chat badge on home counts my unread messages from another account and clears once they are read. */
@RunWith(RobolectricTestRunner.class)
public class UnreadBadgeTest {

    @After
    public void tearDown() {
        FirebaseFirestore.reset();
    }

    private static void unread(int count) {
        Map<String, Object> conversation = new HashMap<>();
        conversation.put("users", Arrays.asList("5", "8"));
        conversation.put("messageCount", Collections.singletonMap("user_5", count));
        FirebaseFirestore.getInstance().collection("conversations").document("5_8").set(conversation, SetOptions.merge());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void badgeCountsAndClears() {
        TUser me = new TUser(5);
        me.setS_access_token("tok-5");
        UserSession.login(me);
        unread(2);
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.badgeView.getVisibility());
        assertEquals("2", ((TextView) home.badgeView.findViewById(R.id.badge_counter_text)).getText().toString());

        unread(0);
        assertEquals(View.GONE, home.badgeView.getVisibility());
    }
}
