package cc.bridenex.pregnancycalc.modules.topic;

import static app.config.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.config.TestBackend;
import app.session.UserSession;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.db.tables.TTopic;
import cc.bridenex.pregnancycalc.modules.comments.CommentDialogFragment;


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
import org.robolectric.shadows.ShadowToast;

/** A topic's details page shows the server's answers: to a report, to a block of its owner, to a comment on a closed topic. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportTopicTest {
    private TestBackend backend;
    private ActivityController<TopicDetailsActivity_> controller;
    private int topicId;
    private String bravo;

    /** Bravo's topic, seen by Sara, who is signed in. */
    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend = TestBackend.start(app);
        bravo = backend.register("bravo@example.com", "Bravo").getS_access_token();
        topicId = TestBackend.id(backend.send("POST", "/topics/index", bravo, "s_title", "Hello", "s_details", "First topic"), "topic");
        UserSession.login(backend.register("sara@example.com", "Sara"));
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        backend.stop();
    }

    private HostActivity open() throws Exception {
        controller = Robolectric.buildActivity(TopicDetailsActivity_.class,
                new TopicDetailsActivity_.IntentBuilder_(RuntimeEnvironment.getApplication()).itemId(topicId).get()).setup();
        HostActivity details = controller.get();
        waitFor(() -> details.topic != null);
        return details;
    }

    /** The text of the snackbar shown in the window that holds this view. */
    private static String snackbar(View view) throws Exception {
        waitFor(() -> view.getRootView().findViewById(com.google.android.material.R.id.snackbar_text) != null);
        return ((TextView) view.getRootView().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void reportShowsTheServersMessage() throws Exception {
        Activity details = open();

        details.findViewById(R.id.flag).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("تم إرسال البلاغ، شكراً لك", snackbar(details.getWindow().getDecorView()));
    }

    @Test
    public void blockingTheOwnerShowsTheServersMessage() throws Exception {
        HostActivity details = open();
        details.blockOwner();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.showedToast("تم حظر المستخدم"));
    }

    @Test
    public void aClosedTopicRefusesAComment() throws Exception {
        backend.send("PUT", "/topics/index", bravo, "i_id", "" + topicId, "i_status", "2");
        HostActivity details = open();
        TextView status = details.findViewById(R.id.statusView);
        // waits for the server's topic, as a copy stored by an earlier test may come first
        waitFor(() -> status.getVisibility() == View.VISIBLE && "منع التعليقات".equals(status.getText().toString()));
        assertEquals(View.VISIBLE, details.fab.getVisibility());

        details.replyToComment();
        waitFor(() -> details.getSupportFragmentManager().findFragmentByTag("contact") != null);
        CommentDialogFragment form = (CommentDialogFragment) details.getSupportFragmentManager().findFragmentByTag("contact");
        ((TextView) form.getView().findViewById(com.linkedin.android.spyglass.R.id.text_editor)).setText("hello");
        form.getView().findViewById(R.id.id_7f0a0347).performClick();
        assertEquals("تم منع التعليقات على هذا الموضوع", snackbar(form.getView()));
    }

    /** Share tapped before the server's topic came (it is not stored on the phone) does nothing; once it came, share shares it. */
    @Test
    public void shareBeforeTheTopicCameDoesNothingYet() throws Exception {
        TTopic.getDaoInstance().deleteById(topicId); // not stored on the phone (an earlier test's topic may have had its id)
        // up to resumed, with the main looper not run yet: the server's reply is not delivered
        controller = Robolectric.buildActivity(TopicDetailsActivity_.class,
                new TopicDetailsActivity_.IntentBuilder_(RuntimeEnvironment.getApplication()).itemId(topicId).get())
                .create().start().postCreate(null).resume();
        HostActivity details = controller.get();
        View share = details.topicHolder.findViewById(R.id.share);

        share.performClick();
        assertNull(shadowOf(details).getNextStartedActivity());

        waitFor(() -> details.topic != null);
        share.performClick();
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    }
}
