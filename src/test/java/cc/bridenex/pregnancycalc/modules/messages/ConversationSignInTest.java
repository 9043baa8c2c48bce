package cc.bridenex.pregnancycalc.modules.messages;

import static app.config.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;

import app.config.TestBackend;
import app.session.UserSession;

import cc.bridenex.pregnancycalc.db.tables.TUser;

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
        TUser sara = backend.register("sara@example.com", "Sara");
        UserSession.login(sara);
        controller = Robolectric.buildActivity(ConversationListActivity_.class).setup();
        waitFor(() -> FirebaseAuth.getInstance().getCurrentUser() != null);
        assertEquals(String.valueOf(sara.getPk_i_id()), FirebaseAuth.getInstance().getCurrentUser().getUid());
    }
}
