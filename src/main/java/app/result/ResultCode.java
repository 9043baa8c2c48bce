/*
 * Maps server result codes to flags and reacts to a code on screen: handle shows snackbars or
 * toasts and, for session or access failures, clears local user data. The constants from ERROR to
 * ACTION_OPEN_LINK each hold a single bit, so handle tests them with masks against this constant's
 * own code.
 */
package app.result;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import app.session.UserSession;

public enum ResultCode {

    RESULT(999999),

    SUCCESS(0),
    ERROR(1),
    GENERAL_SYSTEM(1 << 1),
    GENERAL_NOT_IMPLEMENTED(1 << 2),
    GENERAL_NOT_FOUND(1 << 3),

    AUTH_INVALID_ACCOUNT_TYPE(1 << 4),
    AUTH_LOGIN_FAILED(1 << 5),
    AUTH_TOKEN_INVALID(1 << 6),
    AUTH_TOKEN_NOT_FOUND(1 << 7),
    AUTH_SESSION_EXPIRED(1 << 8),
    AUTH_SESSION_INVALID(1 << 9),

    ACCESS_DENIED(1 << 10),
    ACCESS_USER_DEACTIVATED(1 << 11),

    DATA_FAILED(1 << 12),
    DATA_NOT_FOUND(1 << 13),

    POST_DATA_NOT_PROVIDED(1 << 14),
    POST_DATA_INVALID(1 << 15),

    SHOW_TOAST_MESSAGE(1 << 16),
    SHOW_POPUP_MESSAGE(1 << 17),

    ACTION_OPEN_LINK(1 << 18);

    public int code;

    ResultCode(int code) {
        this.code = code;
    }


    /**
     * Does nothing when enable is false. Otherwise context must be an Activity, because it is cast
     * to find the content view; the background is red for errors and green otherwise.
     */
    private void showSnackbar(Context context, String message, boolean enable, boolean isError) {
        if (enable) {
            Snackbar snack = Snackbar.make(((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
            View view = snack.getView();
            view.setBackgroundColor(isError ? 0xFFFF0000 : 0xFF37740E);
            snack.show();
        }
    }

    public void handle(Context context, String message, boolean showToast) {
        boolean isError = (code & this.ERROR.code) != 0;
        isError = isError && (code & this.SUCCESS.code) == 0;
        if ((code & this.SHOW_TOAST_MESSAGE.code) != 0) {
            showSnackbar(context, message, showToast, isError);
        }
        if ((code & this.ERROR.code) == this.ERROR.code) {
            showSnackbar(context, message, showToast, true);
        }

        // Any token or session flag shows the optional toast, clears local data at once and
        // returns, so the access check below is skipped.
        if ((code & AUTH_TOKEN_INVALID.code) != 0 || (code & AUTH_TOKEN_NOT_FOUND.code) != 0
                || (code & AUTH_SESSION_EXPIRED.code) != 0 || (code & AUTH_SESSION_INVALID.code) != 0) {
            if (showToast) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
            UserSession.clearLocalData(context);
            return;
        }

        if ((code & ACCESS_DENIED.code) != 0) {
            if (showToast) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
            showSnackbar(context, message, true, true);
            // For ACCESS_DENIED (1024), the red snackbar shows even when showToast is false, and
            // local data is cleared 3000 ms later on the main thread.
            new Handler(Looper.getMainLooper()).postDelayed(new DelayedRedirect(this, context), 3000);
        }
    }

}
