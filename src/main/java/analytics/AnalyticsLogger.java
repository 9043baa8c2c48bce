/*
 * Sends named events to Firebase Analytics, copying a string map into a Bundle. On an event logged
 * while UserSession reports a logged-in user, and only while the static userPropsSent flag is
 * still false, it also attaches the user id and app, OS, timezone and device properties. The two
 * helpers only build event names and parameter maps and then hand them to logEvent.
 */
package analytics;

import android.os.Build;
import android.os.Bundle;

import com.blankj.utilcode.util.AppUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.events.PregnancyApp;
import app.events.SvgEnums;

import app.config.ApiClient;

import app.session.UserSession;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsLogger {
    /**
     * Set to true before any property is written, so if a property call throws partway through,
     * the remaining properties are not retried on later events.
     */
    static boolean userPropsSent = false;

    public static void logEvent(String screenName, Map<String, String> params) {
        Bundle bundle = new Bundle();
        // An empty map gives an empty bundle and the event is still logged; a null map throws
        // here, before the try, so nothing is logged.
        for (String key : params.keySet()) {
            bundle.putString(key, params.get(key));
        }

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(PregnancyApp.appContext);

        // Failures while reading the session or setting properties are printed and swallowed, so
        // the event at the end is still sent.
        try {
            if (UserSession.isLoggedIn()) {

                if (!userPropsSent) {
                    userPropsSent = true;
                    mFirebaseAnalytics.setUserId(UserSession.getCurrentUserId() + "");
                    mFirebaseAnalytics.setUserProperty("prop_admin", "" + UserSession.isCurrentUserAdmin());

                    String appVersion = AppUtils.getAppVersionName();
                    String sOsType = "android";
                    String sTimezong = ApiClient.getTimezoneName();
                    String sPlatformVersion = Build.VERSION.RELEASE;
                    String sDEviceType = ApiClient.getDeviceName();

                    mFirebaseAnalytics.setUserProperty("prop_app_version", appVersion);
                    mFirebaseAnalytics.setUserProperty("prop_os_type", sOsType);
                    mFirebaseAnalytics.setUserProperty("prop_timezone", sTimezong);
                    mFirebaseAnalytics.setUserProperty("platform_version", sPlatformVersion);
                    mFirebaseAnalytics.setUserProperty("device_type", sDEviceType);
                    mFirebaseAnalytics.setUserProperty("api_version", "v4");

                    if (UserSession.isLoggedIn()) {
                        mFirebaseAnalytics.setUserId(UserSession.getCurrentUserId() + "");
                        mFirebaseAnalytics.setUserProperty("user_id", UserSession.getCurrentUserId() + "");
                        mFirebaseAnalytics.setUserProperty("user_name", UserSession.getCurrentUser().getS_nickname());
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Logged whether or not a user is logged in.
        mFirebaseAnalytics.logEvent(screenName, bundle);
    }


    /**
     * The key is appended without a separator, e.g. screenKey "Home" gives the event name
     * "paging_scrollHome".
     */
    public static void logPagingScroll(String screenKey, String scrollDirection) {
        Map<String, String> params = SvgEnums.singletonMap("Paging", scrollDirection);
        logEvent("paging_scroll" + screenKey, params);
    }




    /**
     * sName "privacy" gives the event "screen_settings_link_privacy_click", sent with no
     * parameters.
     */
    public static void logSettingsLinkClick(String sName) {

        Map<String, String> params = new HashMap<String, String>();
        logEvent("screen_settings_link_" + sName + "_click", params);
    }

}
