/*
 * Receives the number typed into the phone activation dialog and checks it with libphonenumber
 * against the chosen country. On success, the E.164 form goes to SettingsFragment.fetchAuthMethods
 * and the dialog closes. A parse failure or an invalid number shows the same toast and leaves the
 * dialog open for another try.
 */
package cc.bridenex.pregnancycalc.modules.home;

import android.widget.Toast;

import cc.bridenex.pregnancycalc.modules.user.ActiviatePhoneDialoge;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import app.events.PregnancyApp;

class PhoneNumberCallback implements ActiviatePhoneDialoge.PhoneDialogListener {
    final ActiviatePhoneDialoge dialog;
    final SettingsFragment fragment;

    PhoneNumberCallback(SettingsFragment settingsFragment, ActiviatePhoneDialoge activiatePhoneDialoge) {
        this.fragment = settingsFragment;
        this.dialog = activiatePhoneDialoge;
    }

    @Override
    public void onCancel() {
        this.dialog.dismiss();
    }

    @Override
    public void onPhoneSubmitted(String phone, String countryCode) {
        String phoneNumber;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber swissNumberProto = phoneUtil.parse(phone, countryCode);
            boolean isValid = phoneUtil.isValidNumber(swissNumberProto);
            // E.164 gives a plus sign, country code and national number with no spacing, for
            // example parse("020 7946 0000", "GB") formats as "+442079460000".
            phoneNumber = phoneUtil.format(swissNumberProto, PhoneNumberUtil.PhoneNumberFormat.E164);
            // countryCode is stored on the fragment before the validity check, so it is set even
            // when the number is then rejected.
            this.fragment.countryCode = countryCode;
            if (!isValid) {
                Toast.makeText(PregnancyApp.appContext, "اما رقم الجوال غير صحيح او لم يتم اختيار الدولة", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (NumberParseException e) {
            Toast.makeText(PregnancyApp.appContext, "اما رقم الجوال غير صحيح او لم يتم اختيار الدولة", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is dismissed only after the lookup request has been started with the
        // formatted number.
        SettingsFragment.fetchAuthMethods(this.fragment, phoneNumber);
        this.dialog.dismiss();
    }
}
