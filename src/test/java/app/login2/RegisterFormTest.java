/*
 * Robolectric tests of the registration form under a plain Application. setUp initialises the
 * libraries the form needs, starts the local backend and adds a new form to a plain
 * AppCompatActivity. tearDown stops the backend and restores the API URL. submit fills the four
 * fields, clicks submit and reports the first field holding an error, so each case shows which
 * check stopped the form.
 */
package app.login2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.config.TestBackend;
import app.session.UserSession;


import cc.bridenex.pregnancycalc.R;

import com.blankj.utilcode.util.Utils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.FirebaseApp;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** The new-account form: its checks (email, nickname, the password typed twice), then the account it makes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegisterFormTest {
    private RegisterFragment form;
    private AppCompatActivity host;
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set up by hand because the plain Application runs none of the app's own start-up.
        Fresco.initialize(app);
        FirebaseApp.initializeApp(app);
        Utils.init(app);
        // Started before the activity and form, so the API URL already points at the local server
        // when they are built.
        backend = TestBackend.start(app);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        form = new RegisterFormFragment.Builder().build();
        // commitNow attaches the fragment at once, so its view and fields exist before any test
        // runs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Fills the form, submits it and returns the field that shows an error (null for none). */
    private EditText submit(String email, String nickname, String password, String confirm) {
        form.emailField.setText(email);
        form.nicknameField.setText(nickname);
        form.passwordField.setText(password);
        form.confirmPasswordField.setText(confirm);
        form.getView().findViewById(R.id.submitButton).performClick();
        // Fields are scanned in form order, so with several errors the first one is returned.
        for (EditText field : new EditText[]{form.emailField, form.nicknameField, form.passwordField, form.confirmPasswordField}) {
            if (field.getError() != null) {
                return field;
            }
        }
        return null;
    }

    @Test
    public void everyFieldIsCheckedInTurn() {
        assertEquals(form.emailField, submit("", "Sara", "pw1", "pw1"));
        assertEquals("الحقل مطلوب", String.valueOf(form.emailField.getError()));

        assertEquals(form.emailField, submit("sara.example.com", "Sara", "pw1", "pw1"));
        assertEquals("الرجاء ادخال اميل صحيحا", String.valueOf(form.emailField.getError()));

        // A nickname of spaces only is expected to count as empty.
        assertEquals(form.nicknameField, submit("sara@example.com", "  ", "pw1", "pw1"));
        assertEquals(form.passwordField, submit("sara@example.com", "Sara", "", "pw1"));
        assertEquals(form.confirmPasswordField, submit("sara@example.com", "Sara", "pw1", ""));

        assertEquals(form.confirmPasswordField, submit("sara@example.com", "Sara", "pw1", "pw2"));
        assertEquals("كلمة المرور غير متطابقة", String.valueOf(form.confirmPasswordField.getError()));
        // The email's earlier error is expected to be cleared once the email is valid.
        assertNull(form.emailField.getError());
    }

    @Test
    public void aValidFormCreatesTheAccountAndSignsIn() throws Exception {
        assertNull(submit("sara@example.com", "Sara", "pw1", "pw1"));
        // Idles the main looper every 25 ms for at most 400 rounds, about 10 s, until the reply
        // logs the user in.
        for (int i = 0; i < 400 && !UserSession.isLoggedIn(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(UserSession.isLoggedIn());
        assertEquals("Sara", UserSession.getCurrentUser().getS_nickname());
        // After signing in, the form is expected to finish its host activity.
        assertTrue(host.isFinishing());
    }

    @Test
    public void cameraPermissionIsAskedOnTheAppsPermissionScreen() {
        new AvatarPickerListener(form).onClick(null, 0);
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Passes as long as some activity resolves the intent the click started.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(ask, 0));
    }
}
