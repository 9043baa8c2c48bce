/*
 * Turns request failures into user-facing toasts and, for JSON failures, also an error dialog on
 * the current top activity. The request URL and raw response are stored through the
 * IApiRequestListener setters in public fields, which showErrorDialog hands to the dialog builder.
 * Those setters must run before showError for the dialog to carry them, and showError must be
 * called with a Context, because onRequestFailure does not call it.
 */
package app.error;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.octo.android.robospice.exception.NetworkException;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.request.listener.RequestProgress;
import com.octo.android.robospice.request.listener.RequestProgressListener;

import java.net.ConnectException;

import dialog.ErrorDialog;

import retrofit.IApiRequestListener;
import retrofit.RetrofitError;
import retrofit.converter.ConversionException;

public class ErrorRequestListener<T> implements RequestListener<T>,
        RequestProgressListener, IApiRequestListener {

    /**
     * Filled by setRequestUrl and passed to the dialog; it stays null if the setter was never
     * called.
     */
    public String requestUrl;
    public String response;

    public void reset() {
    }

    @Override
    public void onRequestFailure(SpiceException e) {
    }

    /**
     * Replaces any existing dialog under the "ErrorD" tag with a new one, so the lookup and the
     * show must use the same tag. Nothing is shown when there is no top activity.
     */
    private void showErrorDialog(String message) {
        if (ActivityUtils.getTopActivity() != null) {
            Fragment prev = ActivityUtils.getTopActivity().getFragmentManager().findFragmentByTag("ErrorD");
            if (prev != null && prev instanceof DialogFragment) {
                ((DialogFragment) prev).dismiss();
            }

            // Reads a static of the dialog class; the value itself is not used.
            int dialogCount = ErrorDialog.dialogCount;
            ErrorDialog.ErrorDialogBuilder builder = new ErrorDialog.ErrorDialogBuilder();
            builder.setUrl(requestUrl);
            builder.setMessage(message);
            builder.setResponse(response);
            builder.build().show(ActivityUtils.getTopActivity().getFragmentManager(), "ErrorD");
        }
    }

    /**
     * The checks run in a fixed order: cancellations are ignored, then Retrofit-wrapped conversion
     * errors, then direct Jackson parse errors and mapping errors, then nested connection
     * failures, and last a generic network toast. Only the JSON cases also open the dialog. A null
     * e fails both instanceof tests and reaches the else branch, where the null guards make it
     * show nothing.
     */
    public void showError(SpiceException e, Context context) {
        if (e instanceof RequestCancelledException){
            return;
        }
        if (e instanceof NetworkException) {
            // Example: a NetworkException caused by a RetrofitError, caused by a
            // ConversionException, caused by a JsonParseException gives "Wrong JSON". Any other
            // conversion cause gives "Bad JSON".
            if (e.getCause() instanceof RetrofitError && e.getCause().getCause() instanceof ConversionException) {

                if (e.getCause().getCause() instanceof ConversionException) {
                    if (e.getCause().getCause().getCause() instanceof JsonParseException) {
                        Toast.makeText(context, "\u062e\u0637\u0623 \u0645\u0646 \u0627\u0644\u0633\u064a\u0631\u0641\u0631 (Wrong JSON)", Toast.LENGTH_LONG).show();
                        showErrorDialog("Wrong JSON");
                    } else {
                        Toast.makeText(context, "\u062e\u0637\u0623 \u0645\u0646 \u0627\u0644\u0633\u064a\u0631\u0641\u0631 (Bad JSON)", Toast.LENGTH_LONG).show();
                        showErrorDialog("Bad JSON");
                    }
                }
            } else if (e.getCause() instanceof JsonParseException) {
                Toast.makeText(context, "\u062e\u0637\u0623 \u0645\u0646 \u0627\u0644\u0633\u064a\u0631\u0641\u0631 (Wrong JSON)", Toast.LENGTH_LONG).show();
                showErrorDialog("Wrong JSON");
            } else if (e.getCause() instanceof JsonMappingException) {

                Toast.makeText(context, "\u062e\u0637\u0623 \u0645\u0646 \u0627\u0644\u0633\u064a\u0631\u0641\u0631 (Bad JSON)", Toast.LENGTH_LONG).show();
                showErrorDialog("Bad JSON");
            } else if (e.getCause() != null && e.getCause().getCause() instanceof ConnectException) {

                Toast.makeText(context, "\u0644\u0627\u064a\u0645\u0643\u0646 \u0627\u0644\u0627\u062a\u0635\u0627\u0644 \u0628\u0627\u0644\u0633\u064a\u0631\u0641\u0631 \u0627\u0644\u0628\u0639\u064a\u062f", Toast.LENGTH_LONG).show();
            } else {
                // Every other network failure ends here and shows a toast only.
                Toast.makeText(context, "\u062e\u0637\u0623 \u0641\u064a \u0627\u0644\u0634\u0628\u0643\u0629", Toast.LENGTH_LONG).show();
            }
        } else {
            // Only non-network failures print a stack trace. Of these, only NoNetworkException
            // shows a toast.
            if(e != null){ e.printStackTrace(); }


            if (e != null && e instanceof NoNetworkException) {
                Toast.makeText(context, "\u062a\u0623\u0643\u062f \u0645\u0646 \u0627\u062a\u0635\u0627\u0644\u0643 \u0628\u0627\u0644\u0634\u0628\u0643\u0629", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onRequestProgressUpdate(RequestProgress progress) {

    }

    @Override
    public void onRequestSuccess(T result) {

    }

    /**
     * Called through IApiRequestListener. The value is read later by showErrorDialog.
     */
    @Override
    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    @Override
    public void setResponse(String response) {
        this.response = response;
    }
}
