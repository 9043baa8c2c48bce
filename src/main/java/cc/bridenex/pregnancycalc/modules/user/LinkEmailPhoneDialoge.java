/*
 * Dialog offering three ways to go on after phone verification: an okay button, a Google sign-in
 * button, and an email and password form. Each handler acts only when listener is set, and casts
 * it to LinkDialogListener to reach the owning login screen and the three text values it carries.
 * The form path validates both fields and shows progress on the owner. It then builds a request
 * map from the owner's phone, passcode and verification method plus push and Firebase identifiers,
 * and sends it with verificationLinkEmail, with EmailLoginCallback handling the result. The views
 * are looked up in onCreate, so onClick relies on onCreate having run.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import app.config.ApiClient;
import app.events.PregnancyApp;
import app.session.UserSession;
import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.api.controllers.UsersController;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;

public class LinkEmailPhoneDialoge extends Dialog implements View.OnClickListener
{
    /**
     * Declared as the bare ActionListener type, but every use casts it to LinkDialogListener, so
     * it must be one of those.
     */
    ActionListener listener;
    View submitButton, okButton;
    EditText emailInput;
    EditText passwordInput;
    /**
     * Marker interface with no methods; the dialog reaches the owner and the texts only through
     * the LinkDialogListener cast.
     */
    public interface ActionListener
    {
    }

    public LinkEmailPhoneDialoge(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.okay:
                if (listener != null) {
                    // Passes secondText, thirdText and then firstText, in that order, and
                    // dismisses the dialog held by the listener.
                    LoginFragment.verifySkipToNewUser(((LinkDialogListener)listener).owner, ((LinkDialogListener)listener).secondText, ((LinkDialogListener)listener).thirdText, ((LinkDialogListener)listener).firstText);
                    ((LinkDialogListener)listener).dialog.dismiss();
                }
            break;
            case R.id.google_plus_button:
                if (listener != null)
                    ((LinkDialogListener)listener).owner.onGoogleLoginClick();
                break;
            case R.id.submit_btn:
                String password = passwordInput.getText().toString();
                String email = emailInput.getText().toString();
                boolean valid = true;
                // The checks stop at the first empty field, so when both are empty only the email
                // input shows an error.
                if (TextUtils.isEmpty(email)) {
                    emailInput.setError("الحقل مطلوب");
                    valid = false;
                } else if (TextUtils.isEmpty(password)) {
                    passwordInput.setError("الحقل مطلوب");
                    valid = false;
                }
                if (valid)
                {
                    if (listener != null) {
                        LinkDialogListener emailPasswordListener = (LinkDialogListener) listener;
                        emailPasswordListener.owner.showProgress("جاري الارسال...");
                        HashMap<String, Object> data = new HashMap<>();
                        // 4 is sent only when firstText is empty; otherwise the owner's
                        // verificationMethod is used.
                        int method = 4;
                        if(!TextUtils.isEmpty(emailPasswordListener.firstText)) {
                            method = emailPasswordListener.owner.verificationMethod;
                        }
                        data.put("i_method", method);
                        data.put("i_action", 3);
                        data.put("s_mobile_number", emailPasswordListener.owner.getFormattedPhoneNumber());
                        data.put("s_passcode", emailPasswordListener.owner.passcode);
                        data.put("s_email", email);
                        // The password goes out as the result of UserSession.md5, never as typed.
                        data.put("s_password", UserSession.md5(password));
                        data.put("i_pns_type", "1");
                        // Prefixing with "" turns a null id or token into the text "null" rather
                        // than a null map value.
                        data.put("s_fcm_iid", "" + FirebaseInstanceId.getInstance().getId());
                        data.put("s_pns_token",  "" + PregnancyApp.prefs.pnsToken().get());
                        // secondText and thirdText fill the Firebase id-token and verification-id
                        // fields, the same order the okay button passes them in.
                        data.put("s_firebase_id_token", emailPasswordListener.secondText);
                        data.put("s_firebase_verification_id", emailPasswordListener.thirdText);
                        ApiClient.getService(UsersController.class).verificationLinkEmail(emailPasswordListener.owner.getSpiceManager(), data, new EmailLoginCallback(emailPasswordListener));
                    }
                }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.email_link_form2);
        // Removes the window's default background, so only the layout draws behind the form.
        getWindow().setBackgroundDrawable(null);
        submitButton = findViewById(R.id.submit_btn);
        okButton = findViewById(R.id.okay);
        passwordInput = (EditText) findViewById(R.id.password);
        emailInput = (EditText) findViewById(R.id.email);
        final View googlePlusButton = findViewById(R.id.google_plus_button);
        // All three buttons share this dialog as their listener, and onClick tells them apart by
        // view id.
        submitButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        googlePlusButton.setOnClickListener(this);
    }
}
