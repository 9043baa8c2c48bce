package app.login2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.events.PregnancyApp;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.app.MyPrefs_;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import storage.StorageProvider;

/** The new-account form's checks: email, nickname and the password typed twice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegisterFormTest {
    private RegisterFragment form;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        PregnancyApp.prefs = new MyPrefs_(app);
        PregnancyApp.appContext = app;
        StorageProvider.init(app);
        Fresco.initialize(app);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        form = new RegisterFormFragment.Builder().build();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
    }

    /** Fills the form, submits it and returns the field that shows an error (null for none). */
    private EditText submit(String email, String nickname, String password, String confirm) {
        form.emailField.setText(email);
        form.nicknameField.setText(nickname);
        form.passwordField.setText(password);
        form.confirmPasswordField.setText(confirm);
        form.getView().findViewById(R.id.submitButton).performClick();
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

        assertEquals(form.nicknameField, submit("sara@example.com", "  ", "pw1", "pw1"));
        assertEquals(form.passwordField, submit("sara@example.com", "Sara", "", "pw1"));
        assertEquals(form.confirmPasswordField, submit("sara@example.com", "Sara", "pw1", ""));

        assertEquals(form.confirmPasswordField, submit("sara@example.com", "Sara", "pw1", "pw2"));
        assertEquals("كلمة المرور غير متطابقة", String.valueOf(form.confirmPasswordField.getError()));
        assertNull(form.emailField.getError());
    }
}
