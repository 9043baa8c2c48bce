package cc.bridenex.pregnancycalc.modules.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.firebase.ui.firestore.ChangeEventListener;
import com.firebase.ui.firestore.ClassSnapshotParser;
import com.firebase.ui.firestore.FirestoreArray;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.MetadataChanges;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.SetOptions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** FSConversation documents through the conversation list's query (users contain me, newest first). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FirestoreConversationTest {
    @After
    public void reset() {
        FirebaseFirestore.reset();
    }

    private static FSConversation conversation(String lastMessage, Date updated, String... users) {
        FSConversation c = new FSConversation();
        c.setUsers(Arrays.asList(users));
        c.setS_last_message(lastMessage);
        c.setDt_updated_date(updated);
        return c;
    }

    @Test
    public void listListenerFiresOnWritesAndMergeKeepsOtherUsersCounts() {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // Built as the conversation list builds it.
        FirestoreArray<FSConversation> array = new FirestoreArray<>(db.collection("conversations")
                .whereArrayContains("users", "5").orderBy("dt_updated_date", Query.Direction.DESCENDING),
                MetadataChanges.EXCLUDE, new ClassSnapshotParser<>(FSConversation.class));
        List<List<FSConversation>> seen = new ArrayList<>();
        array.addChangeEventListener(new ChangeEventListener() {
            @Override
            public void onDataChanged() {
                List<FSConversation> list = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    list.add(array.get(i));
                }
                seen.add(list);
            }

            @Override
            public void onError(FirebaseFirestoreException e) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), seen.remove(0));

        db.collection("conversations").document("5_9").set(conversation("old", new Date(1000), "5", "9"), SetOptions.merge());
        db.collection("conversations").document("7_9").set(conversation("other", new Date(3000), "7", "9"), SetOptions.merge());
        // A null @ServerTimestamp field is filled with the write time, so this one sorts first.
        db.collection("conversations").document("3_5").set(conversation("new", null, "3", "5"), SetOptions.merge());
        shadowOf(Looper.getMainLooper()).idle();
        List<FSConversation> latest = seen.get(seen.size() - 1);
        assertEquals(2, latest.size());
        assertEquals("new", latest.get(0).getS_last_message());
        assertNotNull(latest.get(0).getDt_created_date());
        assertEquals("old", latest.get(1).getS_last_message());

        // The unread-count reset the conversation screen writes on exit merges into the stored map.
        Map<String, Object> counts = new HashMap<>();
        counts.put("user_9", 4);
        counts.put("user_5", 2);
        db.collection("conversations").document("5_9").set(Collections.singletonMap("messageCount", counts), SetOptions.merge());
        db.collection("conversations").document("5_9").set(Collections.singletonMap("messageCount",
                Collections.singletonMap("user_5", 0)), SetOptions.merge());
        shadowOf(Looper.getMainLooper()).idle();
        FSConversation merged = seen.get(seen.size() - 1).get(1);
        assertEquals(Integer.valueOf(4), merged.getMessageCount().get("user_9"));
        assertEquals(Integer.valueOf(0), merged.getMessageCount().get("user_5"));
        assertEquals("old", merged.getS_last_message());
    }
}
