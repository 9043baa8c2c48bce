/*
 * Builds an alert whose text is the message, followed by the URL and then the response, each after
 * a blank line when present. The OK button passes a null listener, so it only closes the dialog.
 * The builder counts each dialog it builds in dialogCount.
 */
package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Shows a failed request's message with its URL and raw response (app.error.ErrorRequestListener).
 */
public class ErrorDialog extends DialogFragment {

    /** How many error dialogs have been created. */
    public static int dialogCount;

    private static final String ARG_URL = "url";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_RESPONSE = "response";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        StringBuilder text = new StringBuilder();
        // A missing message gives "". For example, message "Timeout" with no URL and response "{}"
        // yields "Timeout\n\n{}".
        text.append(args.getString(ARG_MESSAGE, ""));
        if (args.getString(ARG_URL) != null) {
            text.append("\n\n").append(args.getString(ARG_URL));
        }
        if (args.getString(ARG_RESPONSE) != null) {
            text.append("\n\n").append(args.getString(ARG_RESPONSE));
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public static class ErrorDialogBuilder {
        private final Bundle args = new Bundle();

        public void setUrl(String url) {
            args.putString(ARG_URL, url);
        }

        public void setMessage(String message) {
            args.putString(ARG_MESSAGE, message);
        }

        public void setResponse(String response) {
            args.putString(ARG_RESPONSE, response);
        }

        public ErrorDialog build() {
            ErrorDialog dialog = new ErrorDialog();
            dialog.setArguments(args);
            // The count rises in build, not when the dialog is shown, so dialogs that are built
            // but never shown are counted too.
            dialogCount++;
            return dialog;
        }
    }
}
