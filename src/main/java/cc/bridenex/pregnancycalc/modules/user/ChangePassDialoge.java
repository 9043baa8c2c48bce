/*
 * Title-less dialog that collects the old password and a new password typed twice, checks the new
 * pair locally, then sends the change request itself. The listener field has to hold a
 * ChangePasswordBridge. Its activity supplies the progress indicator and request manager, and its
 * dialog is what cancel dismisses. The server's answer goes to a ChangePasswordCallback built from
 * the same bridge.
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
import app.session.UserSession;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.api.controllers.UsersController;

public class ChangePassDialoge extends Dialog implements View.OnClickListener {
    View submitButton;
    EditText confirmPasswordInput;
    EditText newPasswordInput;
    View cancelButton;
    ChangePasswordListener listener;
    EditText oldPasswordInput;

    public ChangePassDialoge(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_button:
                final String oldPassword = oldPasswordInput.getText().toString();
                final String password = newPasswordInput.getText().toString();
                final String confirmPassword = confirmPasswordInput.getText().toString();

                // Checks run in order and stop at the first failure: empty new password, empty
                // confirmation, then mismatch; the old password field is not checked here.
                if (TextUtils.isEmpty(password)) {
                    newPasswordInput.setError("الحقل مطلوب");
                } else if (TextUtils.isEmpty(confirmPassword)) {
                    confirmPasswordInput.setError("الحقل مطلوب");
                } else if (!password.equals(confirmPassword)) {
                    confirmPasswordInput.setError("كلمة المرور غير متطابقة");
                } else {
                    if (listener != null) {
                        // A listener of any other ChangePasswordListener type makes this cast
                        // throw ClassCastException.
                        ChangePasswordBridge bridge = (ChangePasswordBridge) listener;
                        bridge.activity.showProgress("جاري الارسال...");
                        // Only the old password passes through UserSession.encodePassword; the new
                        // one is sent as entered.
                        ApiClient.getService(UsersController.class).changePass(bridge.activity.getSpiceManager(), UserSession.encodePassword(oldPassword), password, new ChangePasswordCallback(bridge));
                    }
                }
                break;

            case R.id.cancel_button:
                if (listener != null)
                    ((ChangePasswordBridge) listener).dialog.dismiss();

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dilog_edit_pass);
        getWindow().setBackgroundDrawable(null);
        submitButton = findViewById(R.id.submit_button);
        cancelButton = findViewById(R.id.cancel_button);
        oldPasswordInput = findViewById(R.id.et_old_password);
        newPasswordInput = findViewById(R.id.et_new_password);
        confirmPasswordInput = findViewById(R.id.et_confirm_password);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Declares no methods; the dialog reaches the activity and itself through the bridge's fields.
     */
    public interface ChangePasswordListener {
    }
}
