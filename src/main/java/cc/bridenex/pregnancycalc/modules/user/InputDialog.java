package cc.bridenex.pregnancycalc.modules.user;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import cc.bridenex.pregnancycalc.R;

/**
 * Dialog asking for a text input, with submit, cancel and an optional skip button.
 */
public class InputDialog extends Dialog implements View.OnClickListener {
    public View skipButton;
    View submitButton, cancelButton;
    EditText inputField;

    /**
     * InputDialogListener callbacks.
     */
    InputDialogListener listener;
    boolean hideSkip;

    public InputDialog(Context context, boolean hideSkip) {
        super(context);

        this.hideSkip = hideSkip;
    }

    /**
     * Sets InputDialogListener callbacks.
     *
     * @param listener listener to set.
     * @return {@link InputDialog} object.
     */
    public InputDialog setListener(InputDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Clicks from the submit, skip and cancel buttons arrive here. The dialog never dismisses
     * itself, so each listener callback has to close it. With no listener set, clicks do nothing
     * beyond the empty-input error.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submitButton) { // If submit button is clicked.

            // Input is trimmed, so whitespace-only text counts as empty. It is rejected with an
            // error and never reaches onSubmit.
            String input = inputField.getText().toString().trim();

            if (TextUtils.isEmpty(input)) { // Error if input is empty.
                inputField.setError("الحقل مطلوب");
            } else {
                if (listener != null) {
                    listener.onSubmit(input);
                }
            }
        } else if (id == R.id.skipButton) {
            if (listener != null) {
                listener.onSkip();
            }
        } else if (id == R.id.cancelButton) { // If cancel button is clicked.
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set dialog content view, and remove background.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_user_name);
        // A null window background leaves only the layout's own background visible.
        getWindow().setBackgroundDrawable(null);

        // Initialize elements.
        submitButton = findViewById(R.id.submitButton);
        cancelButton = findViewById(R.id.cancelButton);
        inputField = (EditText) findViewById(R.id.input_field_name);
        skipButton = findViewById(R.id.skipButton);
        if (hideSkip) {
            // INVISIBLE rather than GONE keeps the skip button's space, so the other buttons do
            // not shift.
            skipButton.setVisibility(View.INVISIBLE);
        }


        // Set listeners.
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
    }

    public interface InputDialogListener {

        /**
         * Called when cancel button is clicked.
         */
        void onCancel();

        /**
         * Called when submit button is clicked.
         *
         * @param input user input.
         */
        void onSubmit(String input);

        void onSkip();
    }
}
