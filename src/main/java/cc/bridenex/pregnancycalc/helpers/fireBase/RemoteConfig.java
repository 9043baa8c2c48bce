/*
 * Loads Firebase Remote Config values into one shared instance and exposes them as public fields
 * and feature checks. init initialises the Firebase app and then calls start. start configures the
 * client once, with an hourly minimum fetch interval and defaults from an XML resource, then runs
 * fetchAndActivate and registers a real-time update listener. Both paths end in bindData, which
 * copies long parameters into fields, parses three JSON strings with a shared Jackson mapper into
 * AdsConfig, MessageConfig and BackEndConfig, and posts a ResultModel. Until the first bind,
 * readers see the field initialisers as defaults.
 */
package cc.bridenex.pregnancycalc.helpers.fireBase;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import cc.bridenex.pregnancycalc.R;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import app.config.JsonMapperHolder;
import app.events.ResultModel;

import java.util.Map;
import java.util.Objects;

import text.StringBuilderHelper;

public class RemoteConfig {
    /**
     * Created lazily by getInstance on the first call and reused afterwards.
     */
    private static RemoteConfig sRemoteConfig;
    private String ADS_KEY = "android_ads";
    /**
     * bindData replaces this object only when android_ads parses; an empty string or a failed
     * parse keeps the previous object.
     */
    public AdsConfig mAdsConfig = new AdsConfig();
    private String MESSAGE_CONFIG = "message_config";
    public MessageConfig mMessageConfig = new MessageConfig();

    /**
     * Starts with null maps and a null user, which the provider getters below treat as "not
     * configured" and answer with their fallback.
     */
    public BackEndConfig backEndConfig = new BackEndConfig();
    private String USE_FACEBOOK_VERIFICATION = "use_facebook_verification";
    /**
     * Parameter keys read by bindData; each matching lower-case field below holds the bound value.
     */
    private String I_MOBILE_VERIFICATION_METHOD = "i_mobile_verification_method";
    private String I_API_CACHE_SKIP_IN_SECONDS = "i_api_cache_skip_in_seconds";
    private String B_UPLOAD_ERROR_TO_STORAGE = "b_upload_error_to_storage";
    private String ChatGPT = "b_chatgpt_enabled";
    private String ChatNew = "b_new_label_enabled";
    /**
     * Defaults used before any bind. bindData overwrites every one of them except
     * b_chatgpt_enabled, which changes only when backend_config_json carries chatgpt.b_enabled.
     */
    public long i_mobile_verification_method = 1;
    public long i_api_cache_skip_in_seconds = 10;
    public long b_upload_error_to_storage = 1;
    public boolean b_chatgpt_enabled = true;
    public long b_new_label_enabled = 1;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * The client is created and configured only on the first call, but every call starts another
     * fetch and adds another update listener.
     */
    public void start() {
        if (mFirebaseRemoteConfig == null) {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // A fetch within an hour of the last successful one is answered from cached values
            // instead of the network.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600).build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            // These defaults are what getString and getLong return for keys the server has not
            // supplied.
            mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        }
        // Runs after the setup above because fetch and listenToUpdate dereference
        // mFirebaseRemoteConfig.
        fetch();
        listenToUpdate();
    }

    /**
     * Returns the shared instance; creating it does not start it, so values stay at their defaults
     * until start or init runs.
     */
    public static RemoteConfig getInstance() {
        if (sRemoteConfig == null)
            sRemoteConfig = new RemoteConfig();
        return sRemoteConfig;
    }

    /**
     * The Firebase app must exist before start calls FirebaseRemoteConfig.getInstance, hence this
     * order.
     */
    public static void init(Context context) {
        FirebaseApp.initializeApp(context);
        RemoteConfig.getInstance().start();
    }

    private void fetch() {
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        // Runs whether the fetch succeeded or failed, so the active values, or the
                        // XML defaults, are bound either way.
                        bindData();
                    }
                });
    }

    /**
     * Completion of a fetch handed on by a shared listener: binds whatever is active, as fetch() does.
     */
    public static void onFetchComplete(RemoteConfig config, Task task) {
        // The task is not inspected; binding happens regardless of its outcome.
        config.bindData();
    }

    private void listenToUpdate() {
        mFirebaseRemoteConfig.addOnConfigUpdateListener(new ConfigUpdateListener() {
            @Override
            public void onUpdate(@NonNull ConfigUpdate configUpdate) {
                Objects.toString(configUpdate.getUpdatedKeys());
                // Real-time updates arrive fetched but not active; bindData must wait for activate
                // to complete, or it would read the previously active values.
                mFirebaseRemoteConfig.activate().addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(@NonNull Task task) {
                        Objects.toString(configUpdate.getUpdatedKeys());
                        bindData();
                    }
                });
            }

            @Override
            public void onError(@NonNull FirebaseRemoteConfigException error) {
                // Errors are logged with their code, and the fields keep whatever was last bound.
                Log.w("RemoteConfig", StringBuilderHelper.builder("Config update error with code: ").append(error.getCode()).toString(), error);
            }
        });
    }

    /**
     * Each JSON block is handled on its own: an empty string or a parse error leaves that config
     * object as it was, while the other blocks and the long values still update.
     */
    private void bindData() {
        String backendConfigString = mFirebaseRemoteConfig.getString("backend_config_json");
        String adsConfigString = mFirebaseRemoteConfig.getString(ADS_KEY);
        String userConfigString = mFirebaseRemoteConfig.getString(MESSAGE_CONFIG);
        i_mobile_verification_method = mFirebaseRemoteConfig.getLong(I_MOBILE_VERIFICATION_METHOD);
        i_api_cache_skip_in_seconds = mFirebaseRemoteConfig.getLong(I_API_CACHE_SKIP_IN_SECONDS);
        b_new_label_enabled = mFirebaseRemoteConfig.getLong(ChatNew);

        if (!TextUtils.isEmpty(adsConfigString)) {
            try {
                // Keys absent from the JSON keep the class initialisers. Example: android_ads =
                // {"enabled":0} gives isEnabled() false while the other values stay 10, 0, 20, 15,
                // 5 and 5.
                mAdsConfig = JsonMapperHolder.getMapper().readValue(adsConfigString, AdsConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(userConfigString)) {
            try {
                mMessageConfig = JsonMapperHolder.getMapper().readValue(userConfigString, MessageConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(backendConfigString)) {
            try {
                backEndConfig = JsonMapperHolder.getMapper().readValue(backendConfigString, BackEndConfig.class);
                // The cast expects a JSON boolean; any other value, or a missing chatgpt section,
                // throws into the catch below, and by then backEndConfig already holds the new
                // object.
                if (backEndConfig.chatgpt.containsKey("b_enabled"))
                    b_chatgpt_enabled = (boolean) backEndConfig.chatgpt.get("b_enabled");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        b_upload_error_to_storage = mFirebaseRemoteConfig.getLong(B_UPLOAD_ERROR_TO_STORAGE);
        // Posted after every bind, whether or not any value changed.
        new ResultModel().post();
    }

    public boolean isUploadErrorStorage() {
        // Only 1 counts as enabled; 0 or any other number disables it.
        return b_upload_error_to_storage == 1;
    }

    /**
     * Returns "" when user, tiktok or s_client_key is absent, or when the value is not a String; a
     * key present with JSON null returns null.
     */
    public String getTiktokKey() {
        try {
            if (backEndConfig.user != null && backEndConfig.user.tiktok != null && backEndConfig.user.tiktok.containsKey("s_client_key"))
                return (String) backEndConfig.user.tiktok.get("s_client_key");
            else
                return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public boolean isFaceEnabled() {
        try {
            // Missing sections default to true; a JSON null or non-boolean value throws and is
            // caught, also giving true.
            if (backEndConfig.user != null && backEndConfig.user.facebook != null && backEndConfig.user.facebook.containsKey("b_enabled"))
                return (boolean) backEndConfig.user.facebook.get("b_enabled");
            else
                return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Each of these three checks matches exactly one code (5, 2 or 1), so at most one is true; any
     * other code makes all three false.
     */
    public boolean isWeb() {
        return i_mobile_verification_method == 5;
    }

    public boolean isFireBase() {
        return i_mobile_verification_method == 2;
    }

    public boolean isFace() {
        return i_mobile_verification_method == 1;
    }

    public boolean isGoogleEnabled() {
        try {
            // Same fallback rules as isFaceEnabled, applied to user.google.
            if (backEndConfig.user != null && backEndConfig.user.google != null && backEndConfig.user.google.containsKey("b_enabled"))
                return (boolean) backEndConfig.user.google.get("b_enabled");
            else
                return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public boolean isTiktokEnabled() {
        try {
            // Same fallback rules as isFaceEnabled, applied to user.tiktok.
            if (backEndConfig.user != null && backEndConfig.user.tiktok != null && backEndConfig.user.tiktok.containsKey("b_enabled"))
                return (boolean) backEndConfig.user.tiktok.get("b_enabled");
            else
                return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public boolean isInstagramEnabled() {
        try {
            // Same fallback rules as isFaceEnabled, applied to user.instagram.
            if (backEndConfig.user != null && backEndConfig.user.instagram != null && backEndConfig.user.instagram.containsKey("b_enabled"))
                return (boolean) backEndConfig.user.instagram.get("b_enabled");
            else
                return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public boolean isSnapchatEnabled() {
        try {
            // Same fallback rules as isFaceEnabled, applied to user.snapchat.
            if (backEndConfig.user != null && backEndConfig.user.snapchat != null && backEndConfig.user.snapchat.containsKey("b_enabled"))
                return (boolean) backEndConfig.user.snapchat.get("b_enabled");
            else
                return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public boolean isEmailLoginEnabled() {
        try {
            // Same fallback rules as isFaceEnabled, applied to user.email.
            if (backEndConfig.user != null && backEndConfig.user.email != null && backEndConfig.user.email.containsKey("b_enabled"))
                return (boolean) backEndConfig.user.email.get("b_enabled");
            else
                return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public boolean isPhoneEnabled() {
        try {
            // Same fallback rules as isFaceEnabled, applied to user.phone.
            if (backEndConfig.user != null && backEndConfig.user.phone != null && backEndConfig.user.phone.containsKey("b_enabled"))
                return (boolean) backEndConfig.user.phone.get("b_enabled");
            else
                return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }


    /**
     * Jackson sets only the keys present in the JSON and ignores unknown ones; the int flags read
     * as true only when they equal exactly 1.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AdsConfig {
        @JsonProperty("enabled")
        private int Enabled = 1;

        @JsonProperty("topicDetailsCount")
        private int detailsCount = 10;

        @JsonProperty("asIOS")
        private int asIos = 0;

        @JsonProperty("commentRefresh")
        private int commentRefresh = 20;

        @JsonProperty("topicAddInterface")
        private int topicAddInterface = 15;

        @JsonProperty("interstitialFrequency")
        private int interstitialFrequency = 5;

        @JsonProperty("commentAdInterval")
        private int commentAdInterval = 5;

        public AdsConfig() {
        }


        public int getDetailsCount() {
            return this.detailsCount;
        }

        public int getCommentRefresh() {
            return this.commentRefresh;
        }

        public int getTopicAddInterface() {
            return this.topicAddInterface;
        }

        /** Every how many week taps on the home screen an interstitial shows. */
        public int getInterstitialFrequency() {
            return this.interstitialFrequency;
        }

        /** Every how many comment clicks an ad is flagged. */
        public int getCommentAdInterval() {
            return this.commentAdInterval;
        }

        public boolean isAsIos() {
            return this.asIos == 1;
        }

        public boolean isEnabled() {
            return this.Enabled == 1;
        }
    }

    /**
     * Absent keys keep the initialisers; b_limit_Admin and b_show_credit hold text, with "0" as
     * the default, rather than booleans.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MessageConfig {
        @JsonProperty("i_message_balance")
        private int i_message_balance = 30;

        @JsonProperty("i_topic_count")
        private int i_topic_count = 20;

        @JsonProperty("i_comment_count")
        private int i_comment_count = 100;

        @JsonProperty("i_wait_minute")
        private int i_wait_minute = 60;

        @JsonProperty("b_limit_Admin")
        private String b_limit_Admin = "0";

        @JsonProperty("disableIOS")
        private boolean disableIOS = false;

        @JsonProperty("b_show_credit")
        private String b_show_credit = "0";

        public MessageConfig() {
        }

        public int getCommentCount() {
            return this.i_comment_count;
        }

        public int getMessageBalance() {
            return this.i_message_balance;
        }

        public int getTopicCount() {
            return this.i_topic_count;
        }

        public int getWaitMinute() {
            return this.i_wait_minute;
        }

        public String getLimitAdmin() {
            return this.b_limit_Admin;
        }

        public boolean isDisableIOS() {
            return this.disableIOS;
        }

        /** "1" shows the message balance on the conversation screen. */
        public String getShowCredit() {
            return this.b_show_credit;
        }
    }

    /**
     * The maps hold raw JSON values as Jackson maps them (Boolean, String, numbers, nested maps),
     * which is why the getters cast each value; every field is null when its key is absent.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BackEndConfig {
        @JsonProperty("admob")
        Map<String, Object> admob;
        @JsonProperty("chatgpt")
        Map<String, Object> chatgpt;
        @JsonProperty("user")
        UserConfig user;
    }

    /**
     * One map per login provider, each read for b_enabled and, for tiktok, also s_client_key; each
     * map is null when the JSON omits that provider.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UserConfig {
        @JsonProperty("google")
        Map<String, Object> google;
        @JsonProperty("facebook")
        Map<String, Object> facebook;
        @JsonProperty("whatsapp")
        Map<String, Object> whatsapp;
        @JsonProperty("instagram")
        Map<String, Object> instagram;
        @JsonProperty("snapchat")
        Map<String, Object> snapchat;
        @JsonProperty("tiktok")
        Map<String, Object> tiktok;
        @JsonProperty("email")
        Map<String, Object> email;
        @JsonProperty("phone")
        Map<String, Object> phone;
    }

}
