/*
 * Title-less dialog for entering a new nickname. Callers set the current name, messageText and
 * hideCancel before the dialog is shown, since onCreate reads them once to prefill the input,
 * replace the title and hide the cancel button. onClick validates the input and forwards a save or
 * a cancel to a ChangeNameListener.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cc.bridenex.pregnancycalc.R;

public class ChangeNameDialoge extends Dialog implements View.OnClickListener {
    View submitButton;
    View cancelButton;
    EditText nameInput;
    TextView titleView;
    ChangeNameListener listener;
    private String currentName;

    /**
     * Used only when non-empty; otherwise the layout's own title stays.
     */
    CharSequence messageText;
    boolean hideCancel;

    public ChangeNameDialoge(Context context) {
        super(context);
    }


    /**
     * Must be called before the dialog is first shown to prefill the input; later calls still
     * affect the same-name check.
     */
    public void setCurrentName(String currentName) {
        this.currentName = currentName;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_button:
                String newName = nameInput.getText().toString();
                if (TextUtils.isEmpty(newName)) {
                    nameInput.setError("الحقل مطلوب");
                } else if (newName.equalsIgnoreCase(currentName)) {
                    nameInput.setError("لايمكن اختيار نفس الاسم");
                } else {
                    // Without a listener a valid name is dropped silently, and the dialog never
                    // dismisses itself.
                    if (listener != null)
                        listener.onSave(newName);
                }
                break;

            case R.id.cancel_button:
                if (listener != null)
                    listener.onCancel();

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dilog_edit_nick_name);
        getWindow().setBackgroundDrawable(null);
        submitButton = findViewById(R.id.submit_button);
        cancelButton = findViewById(R.id.cancel_button);
        titleView = findViewById(R.id.text_view_title);
        nameInput = findViewById(R.id.input_name);
        nameInput.setText(currentName);
        if (!TextUtils.isEmpty(messageText)) {
            titleView.setText(messageText);
        }
        if (hideCancel) {
            cancelButton.setVisibility(View.GONE);
        }
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public interface ChangeNameListener {
        void onCancel();

        void onSave(String name);
    }
}
