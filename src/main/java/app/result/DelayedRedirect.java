package app.result;

import android.content.Context;

import app.session.UserSession;

/**
 * Clears the local user session data; posted with a delay by {@link ResultCode}
 */
class DelayedRedirect implements Runnable {
    final Context context;

    DelayedRedirect(ResultCode resultCode, Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        UserSession.clearLocalData(context);
    }

}
