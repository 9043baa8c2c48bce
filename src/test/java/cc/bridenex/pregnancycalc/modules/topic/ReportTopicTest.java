package cc.bridenex.pregnancycalc.modules.topic;

import static org.junit.Assert.assertEquals;
import static app.config.TestBackend.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.config.TestBackend;

import cc.bridenex.pregnancycalc.R;



import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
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
        backend = TestBackend.start(RuntimeEnvironment.getApplication());
        String bravoToken = backend.register("Bravo", false).getS_access_token();
        Request request = new Request.Builder().url(backend.baseUrl() + "/topics/index").header("Authorization", "Bearer " + bravoToken)
                .post(new FormBody.Builder().add("s_title", "Hello").add("s_details", "First topic").build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            topicId = new JSONObject(response.body().string()).getJSONArray("topic").getJSONObject(0).getInt("pk_i_id");
        }
        backend.register("Sara", true);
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
