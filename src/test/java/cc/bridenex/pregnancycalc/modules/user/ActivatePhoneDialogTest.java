/*
 * Drives the phone activation dialog in a bare Robolectric activity and records each listener
 * callback as a string in a list. The dialog is shown before its country picker and input are
 * touched. The submit button is then clicked twice, first with an empty field and then with a
 * local Saudi number.
 */
package cc.bridenex.pregnancycalc.modules.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import cc.bridenex.pregnancycalc.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The "activate your phone" dialog: the typed number goes on in E.164 with the picked country. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivatePhoneDialogTest {

    @Test
    public void submitsTheNumberInE164OrAsksForOne() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Gets "cancel" or "number country" for each callback, so an empty list means nothing was
        // submitted.
        final List<String> submitted = new ArrayList<>();
        ActiviatePhoneDialoge dialog = new ActiviatePhoneDialoge(host).setListener(new ActiviatePhoneDialoge.PhoneDialogListener() {
            @Override
            public void onCancel() {
                submitted.add("cancel");
            }

            @Override
            public void onPhoneSubmitted(String phoneNumberStr, String countryCode) {
                submitted.add(phoneNumberStr + " " + countryCode);
            }
        });
        dialog.show();
        // The picked country decides how the typed number is completed, so it is set before any
        // text.
        dialog.countryPicker.setCountryForNameCode("SA");

        dialog.phoneInput.setText("");
        dialog.findViewById(R.id.submit_button).performClick();
        // An empty field sets the error on the input and fires no callback.
        assertEquals("الحقل مطلوب", String.valueOf(dialog.phoneInput.getError()));
        assertTrue(submitted.isEmpty());

        // With SA picked, 0501234567 loses its leading 0 and gets the calling code 966 in front,
        // giving +966501234567, followed by a space and the name code SA.
        dialog.phoneInput.setText("0501234567");
        dialog.findViewById(R.id.submit_button).performClick();
        assertEquals("+966501234567 SA", submitted.get(0));
    }
}
