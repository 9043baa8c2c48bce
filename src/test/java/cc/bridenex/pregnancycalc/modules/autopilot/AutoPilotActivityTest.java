/*
 * Checks the assistant chat screen against a local test backend. setUp starts the backend on the
 * Robolectric application and logs in user 5, and tearDown stops it. The send is checked in two
 * stages. Right after the click, the trimmed message is listed, the typing indicator shows and the
 * input is disabled. Once the main looper has been pumped until a second message appears, the
 * reply is listed, the indicator is gone and the input is enabled again.
 */
package cc.bridenex.pregnancycalc.modules.autopilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import app.config.TestBackend;
import app.session.UserSession;


import cc.bridenex.pregnancycalc.db.tables.TUser;



import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** The native assistant chat: my message is shown at once, the reply is added under it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoPilotActivityTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Started before every test and stopped in tearDown; the field carries the instance
        // between the two.
        backend = TestBackend.start(app);
        TUser me = new TUser(5);
        me.setS_nickname("me");
        me.setS_access_token("tok-5");
        me.setFk_i_role_id(3);
        // The session is set before any activity is built in the test.
        UserSession.login(me);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void sentMessageIsShownAndTheReplyFollows() throws Exception {
        ConversationAutoPilotActivity_ activity = Robolectric.buildActivity(ConversationAutoPilotActivity_.class).setup().get();
        // The stored message must read "hello", so the surrounding spaces are expected to be
        // trimmed on send.
        activity.messageInput.setText("  hello ");
        activity.sendButton.performClick();
        assertEquals(1, activity.messages.size());
        assertEquals("hello", activity.messages.get(0).getS_content());
        assertEquals(View.VISIBLE, activity.typingIndicator.getVisibility());
        assertEquals(false, activity.messageInput.isEnabled());

        // The reply comes asynchronously. The loop alternates idling the main looper with 20 ms
        // sleeps for up to 250 rounds, about 5 seconds of sleep, and stops early once a second
        // message exists; if none came, the assertions below fail.
        for (int i = 0; i < 250 && activity.messages.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, activity.messages.size());
        // The reply is credited to user 999 rather than the logged-in user 5, and its text must
        // end with the sent text.
        assertEquals(999, activity.messages.get(1).getI_user_id());
        assertTrue(activity.messages.get(1).getS_content().endsWith("hello"));
        assertEquals(View.GONE, activity.typingIndicator.getVisibility());
        assertTrue(activity.messageInput.isEnabled());
    }
}
