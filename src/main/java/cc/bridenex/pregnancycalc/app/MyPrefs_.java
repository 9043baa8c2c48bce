/*
 * Wraps one private SharedPreferences file, named from the context it is built with, and hands out
 * typed field objects that each read and write one key with a fixed default. The first block of
 * accessors sets the keys and defaults. The next block maps other names onto those same fields, so
 * several names often share one stored value. A last block adds keys of its own. Reading a key
 * that was never written yields the default given here.
 */
package cc.bridenex.pregnancycalc.app;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class MyPrefs_ extends SharedPreferencesHelper {
	
	/**
	 * The file is opened in private mode. Its name comes from the context passed in, so callers
	 * must pass the same context class each time to reach the same values.
	 */
	public MyPrefs_(Context context) {
		super(context.getSharedPreferences(prefsName(context), Context.MODE_PRIVATE));
	}

	// Context class name without the package prefix, followed by "_MyPrefs"
	private static String prefsName(Context context) {
		// A renamed or moved context class yields a different file name, and the values stored
		// under the old name are no longer read.
		StringBuilder prefsNameBuilder = new StringBuilder();
		String trimmedPackageName = context.getPackageName();
		String className = context.getClass().getName();
		int trimmedPackageNameLength = trimmedPackageName.length();
		// The prefix is trimmed only when a dot follows it. For package "cc.bridenex.pregnancycalc"
		// and class "cc.bridenex.pregnancycalc.app.MainApplication_", the file is
		// "app.MainApplication__MyPrefs". A class in another package keeps its full name.
		if(className.startsWith(trimmedPackageName) && (className.length() > trimmedPackageNameLength) && (className.charAt(trimmedPackageNameLength) == '.')) {
			// With a package name of length 25, charAt(25) is the dot, and substring(26) starts
			// right after it, at "app.".
			className = className.substring(trimmedPackageNameLength + 1);
		}
		return prefsNameBuilder.append(className).append("_MyPrefs").toString();
	}

	public IntPrefField getMessageCount() {
		// Until first written this reads 30; messageCredit reads and writes the same key.
		return intField("messageCount", 30);
	}

	public LongPrefField getMessageTimeStamp() {
		return longField("messageTimeStamp", 0L);
	}

	public StringPrefField getNeedLinkMsg() {
		return stringField("needLinkMsg", "");
	}

	public IntPrefField getNextWeekNotification() {
		// Defaults to 2; lastWeekNotified is another name for this key.
		return intField("nextWeekNotification", 2);
	}

	public IntPrefField getNightStatus() {
		// Reads -1 until first written; nightMode and getNightModeSetting share this key.
		return intField("nightStatus", -1);
	}

	public IntPrefField getNotificationCount() {
		return intField("notificationCount", 0);
	}

	public StringPrefField getNotificationData() {
		return stringField("notificationData", "");
	}

	public BooleanPrefField getOldPic() {
		return booleanField("oldPic", false);
	}

	public LongPrefField getRateDialogTime() {
		// Key text is matched exactly, so a respelled key would read as unwritten and return -1.
		// nextRatePrompt and expectedConceptionDate both use this key.
		return longField("rateDaiolg", -1L);
	}

	public IntPrefField getRateDialogAppear() {
		// The key's characters must be copied exactly wherever it is referenced. Until first
		// written it reads 1, and appOpenCount shares it.
		return intField("rateDaiolgِApear", 1);
	}

	public BooleanPrefField getShowVideo() {
		return booleanField("showVideo", true);
	}

	public IntPrefField getShownInfo() {
		return intField("shownInfo", 0);
	}

	public StringPrefField getStartDate() {
		return stringField("startDate", "");
	}

	public BooleanPrefField getStopCalc() {
		return booleanField("stopCalc", false);
	}

	public StringPrefField getTokensForPhone() {
		// The default is the text {} rather than an empty string, so a reader never gets an empty
		// value before the first write.
		return stringField("tokensForPhone", "{}");
	}

	public IntPrefField getUserExtendPreg() {
		return intField("userExtendPreg", 0);
	}

	public IntPrefField getUserId() {
		// Reads -1 before any user id is written; lastUserId also defaults to -1, under its own
		// key.
		return intField("userId", -1);
	}

	public StringPrefField getUserSelectBirthDay() {
		return stringField("userSelectBirthDay", "");
	}

	public StringPrefField getUser1() {
		return stringField("user_1", "");
	}

	public StringPrefField getUser2() {
		return stringField("user_2", "");
	}

	public StringPrefField getUserProviders() {
		// Defaults to the text [], like fireaseProjectID below.
		return stringField("userproviders", "[]");
	}

	public StringPrefField getWebLogin() {
		return stringField("webLogin", "");
	}

	public StringPrefField getAccessToken() {
		return stringField("accessToken", "");
	}

	public IntPrefField getAdCommentRefresh() {
		return intField("adCommentRefresh", 1);
	}

	public IntPrefField getAdCommentVal() {
		return intField("adCommentVal", 1);
	}

	public IntPrefField getAdOpenFavViewVal() {
		return intField("adOpenFavViewVal", 1);
	}

	public IntPrefField getAdTopicAdd() {
		return intField("adTopicAdd", 1);
	}

	public IntPrefField getAdWeekViewVal() {
		return intField("adWeekViewVal", 1);
	}

	public IntPrefField getAddViewVal() {
		return intField("addViewVal", 1);
	}

	public StringPrefField getFcmToken() {
		return stringField("fcmToken", "");
	}

	public StringPrefField getFireBaseAuh() {
		return stringField("fireBaseAuh", "");
	}

	public StringPrefField getFireaseProjectId() {
		return stringField("fireaseProjectID", "[]");
	}

	public BooleanPrefField getAppBattryMssaShown() {
		return booleanField("isAppBattryMssaShown", false);
	}

	public BooleanPrefField getDotGuideShown() {
		return booleanField("isDotGuideShown", false);
	}

	public BooleanPrefField getFollwGuideShown() {
		return booleanField("isFollwGuideShown", false);
	}

	public BooleanPrefField getHijri() {
		// Defaults to true, so isHijri reads true until false is written; four more names below
		// share this key.
		return booleanField("isHijri",true);
	}

	public BooleanPrefField getIgnoreDays() {
		return booleanField("isIgnoreDays", false);
	}

	public BooleanPrefField getNeedLinkProfile() {
		return booleanField("isNeedLinkProfile", false);
	}

	public BooleanPrefField getNotificatEnabled() {
		// Defaults to true; notificationsEnabled, isReminderEnabled and trackingEnabled all read
		// and write this key.
		return booleanField("isNotificatEnabled", true);
	}

	public BooleanPrefField getOr() {
		return booleanField("isOr", false);
	}

	public BooleanPrefField getTermsShown() {
		return booleanField("isTermsShown", false);
	}

	public BooleanPrefField getUserTopicGuideShown() {
		return booleanField("isUserTopicGuideShown", false);
	}

	public StringPrefField getLastHomeFragment() {
		return stringField("lastHomeFragment", "");
	}

	public LongPrefField getLastNotGetRequest() {
		return longField("lastNotGetRequest", 0L);
	}

	public LongPrefField getLastNotificationSeenDateTime() {
		return longField("lastNotificationSeenDateTime", 0L);
	}

	public IntPrefField getLastUnigId() {
		return intField("lastUnigID", 0);
	}

	public IntPrefField getLastUserId() {
		return intField("lastUserId", -1);
	}

	public StringPrefField getLinkMsg() {
		return stringField("linkMsg", "");
	}

	// The names the app's code reads its preferences by. Each of these returns the field above
	// that holds the same preference, under that field's key.

	public StringPrefField accessToken() {
		// accessToken and sessionToken both return the field for the "accessToken" key, so a write
		// through one is read by the other.
		return getAccessToken();
	}

	public StringPrefField sessionToken() {
		return getAccessToken();
	}

	public StringPrefField currentTab() {
		// currentTab, screenName, getInstance and getQueue all return the "lastHomeFragment"
		// field, so all four see one stored string.
		return getLastHomeFragment();
	}

	public StringPrefField screenName() {
		return getLastHomeFragment();
	}

	public StringPrefField getInstance() {
		return getLastHomeFragment();
	}

	public StringPrefField getQueue() {
		return getLastHomeFragment();
	}

	public StringPrefField startDate() {
		// startDate, cycleStartDate, getSavedDate, setupData and dueDate all share the "startDate"
		// key; birthDate alone uses "userSelectBirthDay".
		return getStartDate();
	}

	public StringPrefField cycleStartDate() {
		return getStartDate();
	}

	public StringPrefField getSavedDate() {
		return getStartDate();
	}

	public StringPrefField setupData() {
		return getStartDate();
	}

	public StringPrefField birthDate() {
		return getUserSelectBirthDay();
	}

	public StringPrefField dueDate() {
		return getStartDate();
	}

	public StringPrefField fcmToken() {
		// fcmToken, pnsToken, pushToken, deviceToken and getTokenStore all share the "fcmToken"
		// key.
		return getFcmToken();
	}

	public StringPrefField pnsToken() {
		return getFcmToken();
	}

	public StringPrefField pushToken() {
		return getFcmToken();
	}

	public StringPrefField deviceToken() {
		return getFcmToken();
	}

	public StringPrefField getTokenStore() {
		return getFcmToken();
	}

	public StringPrefField firebaseToken() {
		// firebaseToken and firebaseAuthCustomToken both use the "fireBaseAuh" key.
		return getFireBaseAuh();
	}

	public StringPrefField firebaseAuthCustomToken() {
		return getFireBaseAuh();
	}

	public StringPrefField firebaseProjectId() {
		// firebaseProjectId, getFirebaseProjectId, getProjectIdStore and authProjectId all use the
		// "fireaseProjectID" key, whose default is the text [].
		return getFireaseProjectId();
	}

	public StringPrefField getFirebaseProjectId() {
		return getFireaseProjectId();
	}

	public StringPrefField getProjectIdStore() {
		return getFireaseProjectId();
	}

	public StringPrefField authProjectId() {
		return getFireaseProjectId();
	}

	public StringPrefField notificationsJson() {
		return getNotificationData();
	}

	public StringPrefField webLoginPath() {
		// webLoginPath, webPathPref and webAuthUrl share the "webLogin" key.
		return getWebLogin();
	}

	public StringPrefField webPathPref() {
		return getWebLogin();
	}

	public StringPrefField webAuthUrl() {
		return getWebLogin();
	}

	public StringPrefField getWarningStore() {
		// getWarningStore and loginTitle share the "linkMsg" key, which is separate from
		// "needLinkMsg".
		return getLinkMsg();
	}

	public StringPrefField loginTitle() {
		return getLinkMsg();
	}

	public BooleanPrefField altImages() {
		// Reads the "oldPic" key; imperialUnits further down goes through this method to the same
		// key.
		return getOldPic();
	}

	public BooleanPrefField backgroundWarningShown() {
		return getAppBattryMssaShown();
	}

	public BooleanPrefField calculationStopped() {
		// calculationStopped and pregnancyStopped share the "stopCalc" key.
		return getStopCalc();
	}

	public BooleanPrefField pregnancyStopped() {
		return getStopCalc();
	}

	public BooleanPrefField hijriCalendar() {
		return getHijri();
	}

	public BooleanPrefField isHijriCalendar() {
		return getHijri();
	}

	public BooleanPrefField convertCalendar() {
		return getHijri();
	}

	public BooleanPrefField useLunarDates() {
		return getHijri();
	}

	public BooleanPrefField floorWeeks() {
		// floorWeeks and isProfileIgnored share the "isIgnoreDays" key.
		return getIgnoreDays();
	}

	public BooleanPrefField isProfileIgnored() {
		return getIgnoreDays();
	}

	public BooleanPrefField notificationsEnabled() {
		return getNotificatEnabled();
	}

	public BooleanPrefField isReminderEnabled() {
		return getNotificatEnabled();
	}

	public BooleanPrefField trackingEnabled() {
		return getNotificatEnabled();
	}

	public BooleanPrefField showIntro() {
		return getShowVideo();
	}

	public BooleanPrefField termsDialogShown() {
		return getTermsShown();
	}

	public BooleanPrefField tooltipShown() {
		// Uses "isUserTopicGuideShown"; tooltipEnabled below is a different key with default true.
		return getUserTopicGuideShown();
	}

	public IntPrefField appOpenCount() {
		return getRateDialogAppear();
	}

	public IntPrefField commentClickCount() {
		return getAdCommentVal();
	}

	public IntPrefField extraWeeks() {
		return getUserExtendPreg();
	}

	public IntPrefField infoIndex() {
		return getShownInfo();
	}

	public IntPrefField lastRequestId() {
		return getLastUnigId();
	}

	public IntPrefField lastWeekNotified() {
		return getNextWeekNotification();
	}

	public IntPrefField messageCredit() {
		return getMessageCount();
	}

	public IntPrefField nightMode() {
		return getNightStatus();
	}

	public IntPrefField getNightModeSetting() {
		return getNightStatus();
	}

	public IntPrefField pref() {
		// pref returns the "adCommentRefresh" field, default 1.
		return getAdCommentRefresh();
	}

	public IntPrefField topicOpenCount() {
		return getAddViewVal();
	}

	public IntPrefField userId() {
		return getUserId();
	}

	public IntPrefField weekClickCount() {
		return getAdWeekViewVal();
	}

	public LongPrefField nextRatePrompt() {
		// nextRatePrompt and expectedConceptionDate return the same "rateDaiolg" field, so a value
		// written through one is what the other reads.
		return getRateDialogTime();
	}

	public LongPrefField expectedConceptionDate() {
		return getRateDialogTime();
	}

	public LongPrefField lastCreditTime() {
		return getMessageTimeStamp();
	}

	public LongPrefField lastNotificationsSeenTime() {
		return getLastNotificationSeenDateTime();
	}

	public LongPrefField lastPostTime() {
		// lastPostTime reads the "lastNotGetRequest" key, not a key of its own.
		return getLastNotGetRequest();
	}

	// Preferences with no field above; the key is the accessor's name.

	public StringPrefField customData() {
		return stringField("customData", "");
	}

	public StringPrefField cycleDateLabel() {
		return stringField("cycleDateLabel", "");
	}

	public StringPrefField nickname() {
		return stringField("nickname", "");
	}

	public StringPrefField sessionUser() {
		return stringField("sessionUser", "");
	}

	public IntPrefField cycleDayOffset() {
		return intField("cycleDayOffset", 0);
	}

	public IntPrefField mode() {
		return intField("mode", 0);
	}

	public IntPrefField profileStep() {
		return intField("profileStep", 0);
	}

	public IntPrefField unreadMessagesCount() {
		return intField("unreadMessagesCount", 0);
	}

	public LongPrefField feedbackTime() {
		return longField("feedbackTime", 0L);
	}

	public BooleanPrefField showDayCount() {
		return booleanField("showDayCount", false);
	}

	public BooleanPrefField imperialUnits() {
		// Creates no key of its own: through altImages and getOldPic it reads and writes "oldPic".
		return altImages();
	}

	public BooleanPrefField tooltipEnabled() {
		// Defaults to true, unlike the false default of the key behind tooltipShown.
		return booleanField("tooltipEnabled", true);
	}

	public BooleanPrefField weekAlarmSet() {
		return booleanField("weekAlarmSet", false);
	}

	public BooleanPrefField daysContinuous() {
		// Creates no key of its own; it shares "showDayCount" with showDayCount, default false.
		return showDayCount();
	}
}
