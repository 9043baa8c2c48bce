package cc.bridenex.pregnancycalc.modules.topic;

import static app.config.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.config.TestBackend;
import app.session.UserSession;

import cc.bridenex.pregnancycalc.R;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Reporting a topic from its details page shows the server's answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportTopicTest {
    private TestBackend backend;
    private ActivityController<TopicDetailsActivity_> controller;
    private int topicId;

    /** Bravo's topic, seen by Sara, who is signed in. */
    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend = TestBackend.start(app);
        String bravo = backend.register("bravo@example.com", "Bravo").getS_access_token();
        topicId = TestBackend.id(backend.send("POST", "/topics/index", bravo, "s_title", "Hello", "s_details", "First topic"), "topic");
        UserSession.login(backend.register("sara@example.com", "Sara"));
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        backend.stop();
    }

    @Test
    public void reportShowsTheServersMessage() throws Exception {
        controller = Robolectric.buildActivity(TopicDetailsActivity_.class,
                new TopicDetailsActivity_.IntentBuilder_(RuntimeEnvironment.getApplication()).itemId(topicId).get()).setup();
        Activity details = controller.get();
        waitFor(() -> details.findViewById(R.id.flag) != null);

        details.findViewById(R.id.flag).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> details.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("تم إرسال البلاغ، شكراً لك",
                ((TextView) details.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }
}
