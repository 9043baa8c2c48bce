package cc.bridenex.pregnancycalc.modules.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.config.TestBackend;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Opening the chat (in the app's own application, which fetches the token) signs in to Firebase with the custom token the server hands out. */
@RunWith(RobolectricTestRunner.class)
public class ConversationSignInTest {
    private TestBackend backend;
    private ActivityController<ConversationListActivity_> controller;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        FirebaseAuth.getInstance().signOut();
        FirebaseFirestore.reset();
        backend.stop();
    }

    @Test
    public void chatListSignsInAsTheUserWithTheServersToken() throws Exception {
        int sara = backend.register("Sara", true).getPk_i_id();
        controller = Robolectric.buildActivity(ConversationListActivity_.class).setup();
        for (int i = 0; i < 400 && FirebaseAuth.getInstance().getCurrentUser() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(FirebaseAuth.getInstance().getCurrentUser() != null);
        assertEquals(String.valueOf(sara), FirebaseAuth.getInstance().getCurrentUser().getUid());
    }
}
