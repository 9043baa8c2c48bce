/*
 * Dialog that asks for an email address and sends a password reset request. Clicking next checks
 * the trimmed email and shows a progress dialog that cannot be cancelled. It then sends the email
 * under the key s_email through the users controller, using the host activity's spice manager.
 * When the request ends, the listener hides the progress. On success it shows the server message
 * and closes the dialog a second later; otherwise it puts the server's s_email error on the field.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import base.BaseActivity;
import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.UsersController;
import app.config.ApiClient;
import app.error.ErrorRequestListener;

import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.HashMap;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dialog_forget_password)
public class ForgotPasswordDialog extends DialogFragment {

    @ViewById(R.id.email)
    EditText emailField;

    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before any click; dismissProgress relies on onCreate having
        // run first.
        progressDialog = new ProgressDialog(getActivity());
        setStyle(STYLE_NO_TITLE, R.style.FullDialogTheme);

    }

    protected void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Click(R.id.next)
    protected void submitForgotPassword() {

        String email = emailField.getText().toString().trim();
        // Clears any earlier error so a valid retry does not keep the old message.
        emailField.setError(null);


        // Emptiness is checked before format, so a blank field gets the required-field message
        // rather than the format message.
        if (TextUtils.isEmpty(email.trim())) {
            emailField.setError("حقل الاميل مطلوب");
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailField.setError("الرجاء ادخال اميل صحيحا");
            return;
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("s_email", email.trim());


        // Skips setting up the progress again when an earlier click already left it visible.
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage("جاري الارسال...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        // The host activity must be a BaseActivity to supply the spice manager, or the cast
        // throws.
        ApiClient.getService(UsersController.class).forgetPass(((BaseActivity) getActivity()).getSpiceManager(), data, new ErrorRequestListener() {
            @Override
            public void reset() {
                dismissProgress();
            }

            @Override
            public void showError(SpiceException exception, Context context) {
                super.showError(exception, context);
            }

            @Override
            public void onRequestSuccess(Object result) {
                BaseResponse res = (BaseResponse) result;
                if (BaseResponse.checkResponse(res, ForgotPasswordDialog.this.getContext(), true, true, null)) {
                    Toast.makeText(ForgotPasswordDialog.this.getContext(), res.mResponseStatus.getMessage(), Toast.LENGTH_LONG).show();
                    Handler handler = new Handler(Looper.getMainLooper());
                    // Closes the dialog after 1000 ms on the main thread, giving the toast time to
                    // be seen first.
                    handler.postDelayed(new DismissDialogRunnable(ForgotPasswordDialog.this), 1000);
                }else {
                    if (res != null && res.mResponseStatus!= null && res.mResponseStatus.errors!= null && !res.mResponseStatus.errors.isEmpty()){
                        // When the response has errors but none for s_email, the field error is
                        // cleared to null.
                        emailField.setError(res.mResponseStatus.errors.containsKey("s_email")?res.mResponseStatus.errors.get("s_email").getMessage(): null);
                    }
                }
            }
        });

    }

}
