/*
 * Builds an AlertDialog holding one EditText and two buttons. Pressing the positive button, or
 * Enter in the field, passes the typed text to a PromptCallback, and both buttons dismiss the
 * dialog. The builder and its PromptClickHandler share the dialog and the input field, which exist
 * only after create runs.
 */
package cc.bridenex.pregnancycalc.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ActivityUtils;

import java.util.Objects;

public class PromptDialogBuilder extends AlertDialog.Builder {
    /**
     * Shared by all instances: 10 dp converted with the top activity's screen density on first
     * use, for example 20 px at density 2.
     */
    private static Integer dialogPadding;

    private CharSequence message;
    private Integer positiveLabel = android.R.string.ok, negativeLabel = android.R.string.cancel;
    private AlertDialog dialog;
    /**
     * A no-op callback lets create work when no callback was set.
     */
    private PromptClickHandler handler = new PromptClickHandler(new PromptCallback.NoOpPromptCallback());

    public PromptDialogBuilder(Context context) {
        super(context);
    }

    public PromptDialogBuilder setPromptMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    /**
     * Must be called before create, since create wires whichever handler is current to the buttons
     * and the input field.
     */
    public PromptDialogBuilder setPromptCallback(PromptCallback callback) {
        this.handler = new PromptClickHandler(callback);
        return this;
    }

    @Override
    public AlertDialog create() {
        // The prompt message becomes the positive button's label, not the dialog's body text.
        if (message != null) {
            setPositiveButton(message, handler);
        } else {
            setPositiveButton(positiveLabel, handler);
        }

        setNegativeButton(negativeLabel, handler);

        dialog = super.create();

        handler.input = new EditText(getContext());
        if (dialogPadding == null) {
            Display display = ActivityUtils.getTopActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float density = outMetrics.density;
            dialogPadding = (int) (10.0f * density);
        }

        int padding = dialogPadding;

        handler.input.setOnKeyListener(handler);
        // The field gets padding on the left, right and bottom, and none on top.
        dialog.setView(handler.input, padding, 0, padding, padding);

        return dialog;
    }

    public interface PromptCallback {
        void onPromptResult(String string);

        class NoOpPromptCallback implements PromptCallback {
            @Override
            public void onPromptResult(String string) {
            }
        }
    }

    private class PromptClickHandler implements DialogInterface.OnClickListener, View.OnKeyListener {
        private final PromptCallback callback;
        private EditText input;

        PromptClickHandler(PromptCallback callback) {
            this.callback = Objects.requireNonNull(callback, "Listener can't be null");
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button reports the text; the negative one just closes the dialog.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                Editable editable = input.getText();
                callback.onPromptResult(editable.toString());
            }
            dialog.dismiss();
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                // Returning true consumes Enter, so the field never receives it.
                return true;
            }
            return false;
        }
    }
}
