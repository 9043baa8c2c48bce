/*
 * Shows a title-less dialog where the user picks a country and types a phone number, then hands
 * the number to a PhoneDialogListener. onCreate preselects the country from the device locale or
 * from the SIM when one is reported. It also prefills the input with the SIM line number, stripped
 * of its dialing code. On submit, onClick joins the picker's country code with the typed digits,
 * normalizes them to E.164 with libphonenumber, and passes the result and the picker's region code
 * to the listener.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import cc.bridenex.pregnancycalc.R;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.hbb20.CountryCodePicker;

import java.util.Locale;

public class ActiviatePhoneDialoge extends Dialog implements View.OnClickListener {
    View closeButton;
    View submitButton;

    CountryCodePicker countryPicker;
    EditText phoneInput;
    PhoneDialogListener listener;

    public ActiviatePhoneDialoge(Context context) {
        super(context);
    }

    /**
     * Returns the dialog itself so the call can be chained after the constructor.
     */
    public ActiviatePhoneDialoge setListener(PhoneDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_button:
                if (listener != null)
                    listener.onCancel();
                break;

            case R.id.submit_button:
                // An empty input only sets an error on the field; the listener is not called and
                // the dialog stays open.
                if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                    phoneInput.setError("الحقل مطلوب");
                } else {
                    if (listener != null) {
                        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                        String formattedIrNumber = "";
                        try {
                            // getFullNumber joins the country code and the typed number; a leading
                            // plus is added when missing so the parser reads the country code from
                            // the digits.
                            String countryCode = countryPicker.getFullNumber().startsWith("+")?countryPicker.getFullNumber():("+"+countryPicker.getFullNumber());
                            // The picker's region code is the fallback region for parsing.
                            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(countryCode, countryPicker.getSelectedCountryNameCode());
                            phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
                            // If parsing throws, this line is skipped and the listener receives an
                            // empty string for the number, still paired with the region code.
                            formattedIrNumber = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
                        } catch (NumberParseException e) {
                        }
                        listener.onPhoneSubmitted(formattedIrNumber, countryPicker.getSelectedCountryNameCode());
                    }
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialoge_phone_input);
        getWindow().setBackgroundDrawable(null);
        closeButton = findViewById(R.id.cancel_button);
        submitButton = findViewById(R.id.submit_button);
        countryPicker = (CountryCodePicker) findViewById(R.id.ccp);
        phoneInput = findViewById(R.id.phone_input);
        closeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        Locale myLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            myLocale = getContext().getResources().getConfiguration().getLocales().get(0);
        } else {
            myLocale = getContext().getResources().getConfiguration().locale;
        }
        // "sa" is used only when there is no locale. The SIM country below replaces it whenever
        // the telephony call returns a non-empty one.
        String countryISO = (myLocale != null) ? myLocale.getCountry() : "sa";
        try {
            // Both telephony reads share one try: an exception, such as a SecurityException
            // without phone-state access, is logged, keeps whatever countryISO was reached and
            // leaves the input unfilled.
            TelephonyManager tManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String simCountryISO = tManager.getSimCountryIso();
            if (!TextUtils.isEmpty(simCountryISO)) {
                countryISO = simCountryISO;
            }
            // auto fill phone input
            String phoneNum = tManager.getLine1Number();
            if (!TextUtils.isEmpty(phoneNum)) {
                // libphonenumber expects an upper-case region and returns 0 for a region it does
                // not know, in which case the picker's current code is used.
                int regionCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(countryISO.toUpperCase(Locale.ROOT));
                // Example with dialingCode "20": "+201001234567" fails the bare check, matches the
                // plus form and becomes "1001234567"; a number with neither prefix is kept whole.
                String dialingCode = regionCode != 0 ? String.valueOf(regionCode) : countryPicker.getSelectedCountryCode();
                // remove dialing code prefix
                if (phoneNum.startsWith(dialingCode)) {
                    phoneNum = phoneNum.substring(dialingCode.length(), phoneNum.length());
                } else if (phoneNum.startsWith("+" + dialingCode)) {
                    phoneNum = phoneNum.substring(("+" + dialingCode).length(), phoneNum.length());
                }
                phoneInput.setText(phoneNum);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        countryPicker.registerCarrierNumberEditText(phoneInput);

        // countryISO is lower case when it came from the SIM, upper case from Locale.getCountry,
        // or "sa".
        countryPicker.setDefaultCountryUsingNameCode(countryISO);
        countryPicker.setCountryForNameCode(countryISO);
        countryPicker.setCurrentTextGravity(CountryCodePicker.TextGravity.RIGHT);
    }

    /**
     * Neither callback is followed by a dismiss inside the dialog, so the implementer decides when
     * to close it.
     */
    public interface PhoneDialogListener {
        void onCancel();

        void onPhoneSubmitted(String phoneNumberStr, String countryCode);
    }
}
