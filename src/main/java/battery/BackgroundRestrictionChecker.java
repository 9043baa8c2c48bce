package battery;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

/**
 * Whether the user has restricted the app's background work (Android 9+); before Android 9 there
 * is no such restriction.
 */
public class BackgroundRestrictionChecker {

    private static final BackgroundRestrictionChecker INSTANCE = new BackgroundRestrictionChecker();

    public static BackgroundRestrictionChecker getInstance() {
        return INSTANCE;
    }

    public boolean isRestricted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager.isBackgroundRestricted();
    }
}
