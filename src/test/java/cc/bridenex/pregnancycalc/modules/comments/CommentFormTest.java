/*
 * Shows the comment dialog fragment on a bare AppCompatActivity and checks its two refusals. With
 * topic 0, sending shows a toast and dismisses the form; with blank text, the editor gets an error
 * and the form stays. open sets the shared context and preferences, initialises utilcode and
 * Fresco, shows the fragment and idles the main looper. send types the text, clicks closeIcon and
 * idles again, so every test calls open before send.
 */
package cc.bridenex.pregnancycalc.modules.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.events.PregnancyApp;
import cc.bridenex.pregnancycalc.app.MyPrefs_;

import com.blankj.utilcode.util.Utils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.linkedin.android.spyglass.ui.MentionsEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The comment form sends nothing without a target topic (it closes with a toast) or with a
 * blank text (the editor shows an error and the form stays).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommentFormTest {

    private CommentDialogFragment form;

    private void open(int topicId) {
        Application app = RuntimeEnvironment.getApplication();
        PregnancyApp.appContext = app;
        PregnancyApp.prefs = new MyPrefs_(app);
        // the toast utility works on the application given here (an earlier test's otherwise)
        Utils.init(app);
        Fresco.initialize(app);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The form is built without a topic and given one through setSourceType; the first test
        // passes 0 for the no-topic case.
        form = new CommentFormFragment.CommentFormBuilder().build();
        form.setSourceType(topicId);
        form.show(host.getSupportFragmentManager(), "contact");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MentionsEditText text() {
        // The editor is a spyglass mentions view, and its inner text field is looked up by the
        // library's own id.
        return form.editor.findViewById(com.linkedin.android.spyglass.R.id.text_editor);
    }

    private void send(String body) {
        text().setText(body);
        form.closeIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutATopicTheFormClosesUnsent() {
        open(0);
        send("hi");
        // The toast's text is read from the standard message TextView inside the toast's view.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("حاول لاحقا", toast.getText().toString());
        assertFalse(form.isAdded());
        // progressDialog stays null in both refusals, as it does here after the form has closed.
        assertNull(form.progressDialog);
    }

    @Test
    public void aBlankTextIsRefused() {
        open(5);
        send("   ");
        assertEquals("الحقل فارغ!", String.valueOf(text().getError()));
        // Unlike the topic-less case, the form is still added after a blank send.
        assertTrue(form.isAdded());
        assertNull(form.progressDialog);
    }
}
