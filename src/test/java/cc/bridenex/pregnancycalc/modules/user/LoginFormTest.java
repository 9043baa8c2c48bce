/*
 * Checks the login fragment's validation of its email form and its phone field by clicking a
 * button and reading the error set on the field. setUp fills the static prefs and appContext of
 * PregnancyApp and initialises StorageProvider before the fragment is built. The fragment is then
 * attached to a bare activity with commitNow, so its views are bound when each test starts.
 */
package cc.bridenex.pregnancycalc.modules.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.events.PregnancyApp;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.app.MyPrefs_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import storage.StorageProvider;

/** The login screen's own checks of the email form and of the phone number, before any request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginFormTest {
    /**
     * Built fresh by setUp for every test, so errors from one test never carry into another.
     */
    private LoginFragment_ fragment;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        PregnancyApp.prefs = new MyPrefs_(app);
        PregnancyApp.appContext = app;
        StorageProvider.init(app);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = (LoginFragment_) new LoginFragment_.LoginFragmentBuilder().build();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    /**
     * Fills both fields and clicks the email login button, so each call checks one pair of inputs.
     */
    private void submitEmail(String email, String password) {
        fragment.emailField.setText(email);
        fragment.passwordField.setText(password);
        fragment.getView().findViewById(R.id.login_with_email_or_password).performClick();
    }

    @Test
    public void emailFormNeedsAValidEmailAndAPassword() {
        // A lone space must give the empty-field message, not the format message that "sara@" gets
        // below.
        submitEmail(" ", "secret");
        assertEquals("حقل الاميل مطلوب", String.valueOf(fragment.emailField.getError()));

        submitEmail("sara@", "secret");
        assertEquals("الرجاء ادخال اميل صحيحا", String.valueOf(fragment.emailField.getError()));

        // With a well-formed address the email error is cleared and only the password field is
        // flagged.
        submitEmail("sara@example.com", "");
        assertNull(fragment.emailField.getError());
        assertEquals("الحقل مطلوب", String.valueOf(fragment.passwordField.getError()));
    }

    @Test
    public void phoneLoginRejectsEmptyAndInvalidNumbersOfTheChosenCountry() {
        EditText phone = fragment.phoneField;
        // The chosen country decides which numbers count as valid, so it is set before any number
        // is typed.
        fragment.countryPicker.setCountryForNameCode("SA");

        phone.setText("");
        fragment.phoneButton.performClick();
        // The expected text has two spaces and must match the fragment's phone message character
        // for character. It is not the same string the email form sets on the password field.
        assertEquals("الحقل  مطلوب", String.valueOf(phone.getError()));

        // 9 digits starting with 1 are no Saudi mobile or landline number
        phone.setText("123456789");
        fragment.phoneButton.performClick();
        assertEquals("اما رقم الجوال غير صحيح او لم يتم اختيار الدولة", String.valueOf(phone.getError()));
        // A rejected number leaves phoneNumber null, so nothing is kept for a request.
        assertNull(fragment.phoneNumber);
    }
}
