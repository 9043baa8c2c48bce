/*
 * Sets up the app process at startup and exposes static state that other code reads: the
 * application context and the preferences object. onCreate runs the setup steps in a fixed order,
 * and the order matters where a later step uses an earlier one, such as StorageProvider.init
 * before StorageProvider.getInstance. getSpiceManager starts the shared request manager lazily.
 * subscribeNotifications registers push topics and stores the device token. loadCategories returns
 * a fixed category list parsed from embedded JSON.
 */
package app.events;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import app.config.ApiClient;
import app.config.AppEventBus;
import app.config.ImageLoaderSetup;
import app.config.JsonMapperHolder;
import app.notify.NotificationOpenHandler;
import app.session.UserSession;

import cc.bridenex.pregnancycalc.app.AppSpiceService;
import cc.bridenex.pregnancycalc.app.MyPrefs_;
import cc.bridenex.pregnancycalc.db.tables.TCategory;
import cc.bridenex.pregnancycalc.helpers.fcm.MyFcmListenerService;
import cc.bridenex.pregnancycalc.helpers.fireBase.RemoteConfig;
import cc.bridenex.pregnancycalc.helpers.googleAds.AdHelper;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.octo.android.robospice.SpiceManager;
import com.onesignal.OneSignal;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.sharedpreferences.Pref;

import storage.StorageInitializer;
import storage.StorageProvider;

@EApplication
public class PregnancyApp extends MultiDexApplication {
    /**
     * Set only in onCreate, so it is null until then; the token callback in subscribeNotifications
     * passes it on.
     */
    public static Context appContext;
    @Pref
    public static MyPrefs_ prefs;
    /**
     * Built eagerly, but started only by onCreate when the app is in the foreground, or on the
     * first getSpiceManager call.
     */
    private SpiceManager spiceManager = new SpiceManager(AppSpiceService.class);

    /**
     * Needs onCreate to have run, since the success callback uses prefs and appContext. The topic
     * subscriptions are requested first; the token arrives later through the success listener, and
     * a failure does nothing because no failure listener is attached.
     */
    public static void subscribeNotifications() {
        int zero = MyFcmListenerService.ZERO;
        FirebaseMessaging.getInstance().subscribeToTopic("ALL");
        FirebaseMessaging.getInstance().subscribeToTopic("ANDROID");
        if (FirebaseInstanceId.getInstance() != null) {
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    String newToken = instanceIdResult.getToken();
                    // An empty token leaves the stored token untouched, but updatePushToken is
                    // still called.
                    if (!TextUtils.isEmpty(newToken))
                        prefs.getFcmToken().put(newToken);
                    UserSession.updatePushToken(null, appContext);
                }
            });
        }
    }

    /**
     * Never returns null: if parsing throws IOException, the stack trace is printed and the empty
     * LinkedList made first is returned. Parsing uses the shared JsonMapperHolder mapper, which
     * onCreate configures.
     */
    public static List<TCategory> loadCategories() {
        List<TCategory> categories = new LinkedList<>();
        try {
            // Eight fixed records with ids 0 to 7 and sort values 1 to 8; only id 1 is marked not
            // selectable and carries a link and an app id.
            String json = "[{\"pk_i_id\":0,\"s_name\":\"جميع المواضيع\",\"s_icon\":\"https://s24.postimg.org/dbkbqkv85/calendar.png\",\"i_sort\":1,\"i_topics_count\":0,\"b_enabled\":true,\"dt_created_date\":\"2017-01-21 00:00:00\",\"b_selectable\":true,\"s_url\":null,\"s_app_id\":null},{\"pk_i_id\":1,\"s_name\":\"ما قبل الحمل\",\"s_icon\":\"https://s28.postimg.org/azjrqmj4d/ic_sec_preg.png\",\"i_sort\":2,\"i_topics_count\":0,\"b_enabled\":true,\"dt_created_date\":\"2017-01-21 00:00:00\",\"b_selectable\":false,\"s_url\":\"https://itunes.apple.com/us/app/%D8%AD%D8%A7%D8%B3%D8%A8%D8%A9-%D8%A7%D9%84%D8%AD%D9%85%D9%84/id000000000?mt=8\",\"s_app_id\":\"000000000\"},{\"pk_i_id\":2,\"s_name\":\"المرحلة الأولى ( اول 3 اشهر)\",\"s_icon\":\"https://s24.postimg.org/c1q20fibp/ic_sec_cock.png\",\"i_sort\":3,\"i_topics_count\":0,\"b_enabled\":true,\"dt_created_date\":\"2017-01-21 00:00:00\",\"b_selectable\":true,\"s_url\":null,\"s_app_id\":null},{\"pk_i_id\":3,\"s_name\":\"المرحلة الثانية (الأشهر 4,5,6)\",\"s_icon\":\"https://s27.postimg.org/v389pw737/ic_sec_health.png\",\"i_sort\":4,\"i_topics_count\":0,\"b_enabled\":true,\"dt_created_date\":\"2017-01-21 00:00:00\",\"b_selectable\":true,\"s_url\":null,\"s_app_id\":null},{\"pk_i_id\":4,\"s_name\":\"المرحلة الثالثة (الأشهر 9,8,7)\",\"s_icon\":\"https://s28.postimg.org/60azlpt31/ic_sec_cycle.png\",\"i_sort\":5,\"i_topics_count\":0,\"b_enabled\":true,\"dt_created_date\":\"2017-01-21 00:00:00\",\"b_selectable\":true,\"s_url\":null,\"s_app_id\":null},{\"pk_i_id\":5,\"s_name\":\"مرحلة الولادة\",\"s_icon\":\"https://s28.postimg.org/icr2svzfh/home.png\",\"i_sort\":6,\"i_topics_count\":0,\"b_enabled\":true,\"dt_created_date\":\"2017-01-21 00:00:00\",\"b_selectable\":true,\"s_url\":null,\"s_app_id\":null},{\"pk_i_id\":6,\"s_name\":\"مرحلة مابعد الولادة\",\"s_icon\":\"https://s29.postimg.org/473eel313/married_couple_with_newborn_baby.png\",\"i_sort\":7,\"i_topics_count\":0,\"b_enabled\":true,\"dt_created_date\":\"2017-01-21 00:00:00\",\"b_selectable\":true,\"s_url\":null,\"s_app_id\":null},{\"pk_i_id\":7,\"s_name\":\"حديثي الولادة\",\"s_icon\":\"https://s29.postimg.org/ybh7hz1tj/shopping_cart.png\",\"i_sort\":8,\"i_topics_count\":0,\"b_enabled\":true,\"dt_created_date\":\"2017-01-21 00:00:00\",\"b_selectable\":true,\"s_url\":null,\"s_app_id\":null}]";
            categories = JsonMapperHolder.getMapper().readValue(json, new TypeReference<List<TCategory>>() {
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        return categories;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Loads the extra dex files before anything in the process needs their classes; it has to
        // run here because attachBaseContext comes before onCreate.
        MultiDex.install(this);
    }

    /**
     * Starts the manager on first use, so callers always get a started manager, even when onCreate
     * skipped starting it in the background.
     */
    public SpiceManager getSpiceManager() {
        if (!spiceManager.isStarted()) {
            spiceManager.start(this);
        }
        return spiceManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // AppEventBus installs the default event bus with the app's subscriber index once, on its
        // first use: before anything posts (RemoteConfig's first answer), or the plain default
        // made by that post makes the installation fail.
        new AppEventBus();
        boolean isForeground = AppUtils.isAppForeground();
        // When the app launches in the background, the manager stays stopped until getSpiceManager
        // is called.
        if (!spiceManager.isStarted() && AppUtils.isAppForeground()) {
            spiceManager.start(this);
        }
        // A stored 0 forces light mode and a stored 1 forces dark mode; any other value keeps the
        // default night mode.
        if (prefs.getNightStatus().get() == 0)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        if (prefs.getNightStatus().get() == 1)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        // Assigned here, after the night-mode reads, so code that needs appContext must run from
        // this point on.
        appContext = this;
        // On API 21 and lower, lets vector drawables be inflated from resources.
        if (Build.VERSION.SDK_INT <= 21)
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        Utils.init(this);

        // A Firebase init failure is only printed, so startup goes on with the later services.
        try {
            FirebaseApp.initializeApp(appContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Applies default Firestore settings; any exception is printed and startup goes on.
            FirebaseFirestore.getInstance().setFirestoreSettings(
                    new FirebaseFirestoreSettings.Builder()
                            .build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after FirebaseApp.initializeApp above and after the event bus exists.
        RemoteConfig.init(this);

        // OneSignal Initialization
        OneSignal.initWithContext(this);
        // The app id is set after initWithContext, and opened notifications go to
        // NotificationOpenHandler.
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
        OneSignal.setNotificationOpenedHandler(new NotificationOpenHandler());


        // Configures the shared mapper that loadCategories parses with.
        JsonMapperHolder.configure(this);
        ImageLoaderSetup.init(this);
        StorageProvider.init(this);
        // StorageProvider.init must come first, because the initializer receives
        // StorageProvider.getInstance(); its configuration comes from a fresh AppSpiceService.
        new StorageInitializer(this, StorageProvider.getInstance(), new AppSpiceService().getConfiguration()).start();

        ApiClient.init(this, "https://api.app.example/v4");
        // Every Fresco image request is logged through RequestLoggingListener, and downsampling is
        // on; Fresco has to be initialized before any Fresco view is inflated.
        Set<RequestListener> requestListeners = new HashSet<>();
        requestListeners.add(new RequestLoggingListener());
        Fresco.initialize(this,
                ImagePipelineConfig.newBuilder(this)
                        .setDownsampleEnabled(true)
                        .setRequestListeners(requestListeners)
                        .build());
        AdHelper.init(this);
    }
}
