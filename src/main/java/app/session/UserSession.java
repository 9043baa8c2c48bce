package app.session;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import app.config.ApiClient;
import app.config.JsonMapperHolder;
import app.events.LogoutEvent;
import app.events.PregnancyApp;

import base.BaseActivity;

import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.UsersController;
import cc.bridenex.pregnancycalc.app.MyPrefs_;
import cc.bridenex.pregnancycalc.db.tables.TUser;
import cc.bridenex.pregnancycalc.db.tables.UserProvider;
import cc.bridenex.pregnancycalc.modules.common.FragmentHolderActivity_;
import cc.bridenex.pregnancycalc.modules.common.FragmentHolderBase;
import cc.bridenex.pregnancycalc.modules.messages.UserSessionManager;

import com.fasterxml.jackson.core.type.TypeReference;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import database.DatabaseManager;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The logged-in user. The user id and access token live in the preferences, the user row in the
 * TUser table; up to two accounts are remembered (preferences user_1, user_2) for switching.
 */
public class UserSession {
    private static final String TAG = UserSession.class.getSimpleName();

    private static MyPrefs_ prefs() {
        return PregnancyApp.prefs;
    }

    public static boolean isLoggedIn() {
        return prefs().getUserId().get() > 0 && !TextUtils.isEmpty(prefs().getAccessToken().get());
    }

    public static int getCurrentUserId() {
        return prefs().getUserId().get();
    }

    public static int currentUserId() {
        return getCurrentUserId();
    }

    public static int getUserId() {
        return getCurrentUserId();
    }

    /**
     * The logged-in user's row, or null when nobody is logged in or the row cannot be read.
     */
    public static TUser getCurrentUser() {
        if (!isLoggedIn()) {
            return null;
        }
        try {
            return TUser.getDaoInstance().queryForId(getCurrentUserId());
        } catch (Exception e) {
            Log.e(TAG, "current user", e);
            return null;
        }
    }

    public static TUser currentUser() {
        return getCurrentUser();
    }

    public static TUser loadCurrentUser() {
        return getCurrentUser();
    }

    public static boolean isCurrentUserAdmin() {
        TUser user = getCurrentUser();
        return user != null && user.isAdmin();
    }

    /**
     * Starts the session of a user the server returned with its access token: the row is saved, the
     * id and token are stored and the account is remembered. Returns false, changing nothing, for a
     * user without id or token.
     */
    public static boolean login(TUser user) {
        if (user == null || user.getPk_i_id() == null || TextUtils.isEmpty(user.getS_access_token())) {
            return false;
        }
        try {
            TUser.getDaoInstance().createOrUpdate(user);
        } catch (Exception e) {
            Log.e(TAG, "login", e);
            return false;
        }
        if (prefs().getUserId().get() != user.getPk_i_id()) {
            // another account (e.g. an account switch): its chat signs in to Firebase anew
            prefs().firebaseToken().put("");
            UserSessionManager.signOutFirebase();
        }
        prefs().getUserId().put(user.getPk_i_id());
        prefs().getAccessToken().put(user.getS_access_token());
        rememberAccount(user);
        return true;
    }

    /**
     * Keeps the user in the slot already theirs, else in slot 1 when it is free, else in slot 2.
     */
    private static void rememberAccount(TUser user) {
        TUser first = getSavedUser(1);
        TUser second = getSavedUser(2);
        boolean inSecond = second != null && user.getPk_i_id().equals(second.getPk_i_id());
        saveUser(!inSecond && (first == null || user.getPk_i_id().equals(first.getPk_i_id())) ? 1 : 2, user);
    }

    /**
     * A remembered account (slot 1 or 2), or null.
     */
    public static TUser getSavedUser(int slot) {
        String json = slot == 1 ? prefs().getUser1().get() : prefs().getUser2().get();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            Map<String, Object> values = JsonMapperHolder.getMapper().readValue(json, new TypeReference<Map<String, Object>>() {
            });
            TUser user = new TUser((Integer) values.get(TUser.JSON_PK_I_ID));
            user.setS_nickname((String) values.get(TUser.JSON_s_nickname));
            user.setS_avatar((String) values.get(TUser.JSON_s_avatar));
            user.setS_access_token((String) values.get(TUser.JSON_s_access_token));
            return user;
        } catch (Exception e) {
            Log.e(TAG, "saved user " + slot, e);
            return null;
        }
    }

    /**
     * Remembers the account in the slot (1 or 2); null forgets the slot.
     */
    public static void saveUser(int slot, TUser user) {
        String json = "";
        if (user != null) {
            Map<String, Object> values = new HashMap<>();
            values.put(TUser.JSON_PK_I_ID, user.getPk_i_id());
            values.put(TUser.JSON_s_nickname, user.getS_nickname());
            values.put(TUser.JSON_s_avatar, user.getS_avatar());
            values.put(TUser.JSON_s_access_token, user.getS_access_token());
            try {
                json = JsonMapperHolder.getMapper().writeValueAsString(values);
            } catch (Exception e) {
                Log.e(TAG, "save user " + slot, e);
                return;
            }
        }
        if (slot == 1) {
            prefs().getUser1().put(json);
        } else {
            prefs().getUser2().put(json);
        }
    }

    public static void saveUserProviders(List<UserProvider> providers) {
        try {
            prefs().getUserProviders().put(JsonMapperHolder.getMapper().writeValueAsString(providers));
        } catch (Exception e) {
            Log.e(TAG, "save providers", e);
        }
    }

    public static List<UserProvider> getUserProviders() {
        try {
            List<UserProvider> providers = JsonMapperHolder.getMapper().readValue(prefs().getUserProviders().get(), new TypeReference<List<UserProvider>>() {
            });
            return providers != null ? providers : new ArrayList<UserProvider>();
        } catch (Exception e) {
            Log.e(TAG, "providers", e);
            return new ArrayList<>();
        }
    }

    /**
     * Keeps the access token of a phone-only account under its number.
     */
    public static void saveSetting(String phone, String token) {
        Map<String, String> tokens = phoneTokens();
        tokens.put(phone, token);
        try {
            prefs().getTokensForPhone().put(JsonMapperHolder.getMapper().writeValueAsString(tokens));
        } catch (Exception e) {
            Log.e(TAG, "save setting", e);
        }
    }

    /**
     * The token kept for the phone number, or null.
     */
    public static String getSetting(String phone) {
        return phoneTokens().get(phone);
    }

    private static Map<String, String> phoneTokens() {
        try {
            Map<String, String> tokens = JsonMapperHolder.getMapper().readValue(prefs().getTokensForPhone().get(), new TypeReference<Map<String, String>>() {
            });
            return tokens != null ? tokens : new HashMap<String, String>();
        } catch (Exception e) {
            return new HashMap<>();
        }
    }

    public static void setNotificationCount(int count) {
        prefs().getNotificationCount().put(count);
    }

    public static void addBadgeCount(int increment) {
        prefs().getNotificationCount().put(prefs().getNotificationCount().get() + increment);
    }

    /**
     * Ends the session on this device: the id, token, providers, badge count and Firebase sign-in are
     * cleared and a LogoutEvent is posted. The remembered accounts stay.
     */
    public static void clearLocalData(Context context) {
        prefs().getUserId().put(-1);
        prefs().getAccessToken().put("");
        prefs().firebaseToken().put("");
        UserSessionManager.signOutFirebase();
        prefs().getUserProviders().put("[]");
        prefs().getNotificationCount().put(0);
        EventBus.getDefault().post(new LogoutEvent());
    }

    /**
     * Logs out locally (the server side is already gone, e.g. after deleting the account).
     */
    public static void logout(BaseActivity activity) {
        clearLocalData(activity);
    }

    /**
     * Logs out on the server (POST /users/logout with the access token), then locally; the account
     * is no longer offered for a switch.
     */
    public static void logout2(final BaseActivity activity) {
        String token = prefs().getAccessToken().get();
        if (!TextUtils.isEmpty(token)) {
            ApiClient.getService(UsersController.class).logout(activity.getSpiceManager(), token, new RequestListener<BaseResponse<TUser>>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    Log.w(TAG, "server logout", spiceException);
                }

                @Override
                public void onRequestSuccess(BaseResponse<TUser> response) {
                }
            });
        }
        // the server revokes the token: a remembered account holding it is forgotten
        for (int slot = 1; slot <= 2; slot++) {
            TUser saved = getSavedUser(slot);
            if (saved != null && token.equals(saved.getS_access_token())) {
                saveUser(slot, null);
            }
        }
        logout(activity);
    }

    /**
     * Opens the login screen when nobody is logged in.
     *
     * @return true when a login is needed (the caller stops), false when logged in
     */
    public static boolean requireLogin(Context context) {
        if (isLoggedIn()) {
            return false;
        }
        new FragmentHolderActivity_.IntentBuilder_(context)
                .fragmentType(FragmentHolderBase.FragmentType.LOGIN).start();
        return true;
    }

    public static boolean needsLogin(Context context) {
        return requireLogin(context);
    }

    public static boolean requiresLogin(Context context) {
        return requireLogin(context);
    }

    /**
     * Shows the server's warning for a mobile number that can't be used to log in here.
     */
    public static void showMobileLoginDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Asks a logged-in user whose profile needs linking (preference needLinkProfile) to link an
     * account in the settings; message replaces the stored text when given.
     */
    public static void showLinkAccountDialog(final Context context, String message) {
        if (!isLoggedIn() || !prefs().getNeedLinkProfile().get()) {
            return;
        }
        prefs().getNeedLinkProfile().put(false);
        new AlertDialog.Builder(context)
                .setMessage(message != null ? message : prefs().getNeedLinkMsg().get())
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        new FragmentHolderActivity_.IntentBuilder_(context)
                                .fragmentType(FragmentHolderBase.FragmentType.ACCOUNT_SETTINGS).start())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Reloads the logged-in user from the server (GET /users/me) into the TUser table.
     */
    public static void refreshProfile() {
        if (!isLoggedIn()) {
            return;
        }
        ApiClient.getService(UsersController.class).getMe("profile", "me", spiceManager(), new RequestListener<BaseResponse<TUser>>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                Log.w(TAG, "refresh profile", spiceException);
            }

            @Override
            public void onRequestSuccess(BaseResponse<TUser> response) {
                if (response == null || response.getObjects() == null || response.getObjects().isEmpty()) {
                    return;
                }
                TUser user = response.getObjects().get(0);
                if (user != null && user.getPk_i_id() != null && user.getPk_i_id() == getCurrentUserId()) {
                    try {
                        if (TextUtils.isEmpty(user.getS_access_token())) {
                            user.setS_access_token(prefs().getAccessToken().get());
                        }
                        TUser.getDaoInstance().createOrUpdate(user);
                    } catch (Exception e) {
                        Log.e(TAG, "refresh profile", e);
                    }
                }
            }
        });
    }

    /**
     * Sends this device's push token to the server (POST /users/device) when one is stored.
     */
    public static void updatePushToken(DatabaseManager helper, Context context) {
        String pushToken = prefs().getFcmToken().get();
        if (TextUtils.isEmpty(pushToken)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("i_pns_type", "1");
        params.put("s_pns_token", pushToken);
        params.put("s_udid", ApiClient.getAndroidId());
        ApiClient.getService(UsersController.class).updateToken(spiceManager(), params, new RequestListener<BaseResponse<TUser>>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                Log.w(TAG, "push token", spiceException);
            }

            @Override
            public void onRequestSuccess(BaseResponse<TUser> response) {
            }
        });
    }

    private static SpiceManager spiceManager() {
        return ((PregnancyApp) PregnancyApp.appContext).getSpiceManager();
    }

    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encodePassword(String password) {
        return md5(password);
    }
}
