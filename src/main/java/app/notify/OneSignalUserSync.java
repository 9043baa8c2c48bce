/*
 * Keeps OneSignal's external user ID and USER_ID tag in step with the login session.
 */
package app.notify;

import app.session.UserSession;

import com.onesignal.OneSignal;

public class OneSignalUserSync {

    public static void syncExternalUserId(boolean logout) {
        // On logout the ID is removed and nothing else runs; otherwise it is set only when a user
        // is logged in.
        if (logout) {
            OneSignal.removeExternalUserId();
            return;
        }

        if (UserSession.isLoggedIn()) {
            OneSignal.setExternalUserId(UserSession.getCurrentUserId() + "");
        }

    }

    public static void syncUserTag(boolean loggedIn) {
        try {
            // A logged-out call or a current ID of 0 deletes the tag, while ID 42 sends USER_42.
            // Failures are printed and swallowed.
            int userId = loggedIn ? UserSession.getCurrentUserId() : 0;

            if (userId == 0) {
                OneSignal.deleteTag("USER_ID");
            } else {
                OneSignal.sendTag("USER_ID", "USER_" + userId);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
