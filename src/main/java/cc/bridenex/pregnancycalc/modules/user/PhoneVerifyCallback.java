/*
 * Receives input from the phone activation dialog. onCancel dismisses the activity's
 * activatePhoneDialog. onPhoneSubmitted parses the number with libphonenumber against the chosen
 * country and, if parsing fails or the number is invalid, rejects it with a toast. Otherwise it
 * stores the number's E.164 form in activity.currentTag and, if the network is up, starts Firebase
 * SMS verification with a PhoneVerificationHandler for the activity.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.events.PregnancyApp;
import cc.bridenex.pregnancycalc.utils.NetworkUtils;
import sms.SmsVerifier;

import com.google.firebase.auth.FirebaseAuth;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

class PhoneVerifyCallback implements ActiviatePhoneDialoge.PhoneDialogListener {
    final ProfileActivity activity;

    PhoneVerifyCallback(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.activatePhoneDialog.dismiss();
    }

    @Override
    public void onPhoneSubmitted(String phone, String country) {
        boolean valid;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber number;
        String phoneAsE164;
        try {
            // Parsing throws NumberParseException for input it cannot read, such as a number
            // without a leading + and no usable country; that case and a parsed but invalid number
            // get the same toast.
            number = phoneUtil.parse(phone, country);
            valid = phoneUtil.isValidNumber(number);
            phoneAsE164 = phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
            if (!valid) {
                Toast.makeText(PregnancyApp.appContext, "اما رقم الجوال غير صحيح او لم يتم اختيار الدولة", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (NumberParseException e) {
            Toast.makeText(PregnancyApp.appContext, "اما رقم الجوال غير صحيح او لم يتم اختيار الدولة", Toast.LENGTH_SHORT).show();
            return;
        }
        // currentTag is set before the network check, so it holds the new number even when the SMS
        // step is stopped for lack of a network.
        activity.currentTag = phoneAsE164;
        //send sms
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            NetworkUtils.showMessageDialog(builder, "خطأ", "تحقق من اتصالك بالشبكة");

            return;
        }
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        SmsVerifier smsVerifier = SmsVerifier.getInstance(mAuth);
        // The verifier is fetched through getInstance with the default FirebaseAuth, and the
        // handler gets the activity so it can act on the result.
        smsVerifier.startVerification(new PhoneVerificationHandler(activity));
    }
}
