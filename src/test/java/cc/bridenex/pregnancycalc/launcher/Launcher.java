/*
 * Boots the app's manifest application and launcher activity inside Robolectric, then drives it as
 * a phone would, from text commands read line by line or passed to run. Launcher keeps its own
 * back stack of activity controllers: launch builds and resumes a started activity and pauses,
 * then stops, the one below it; close delivers a finished activity's result and resumes the one
 * under it; settle alternates looper idling with those two until no start is pending and no entry
 * is finishing. Most commands end in settle and then inbox, so the next command sees the screen
 * that follows. start must run before the application is first created, so the backend address it
 * sets is already there for the application's onCreate. Fields carry state from one command to the
 * next: the request another app's screen must answer, the last SMS code, and each WebView's last
 * load.
 */
package cc.bridenex.pregnancycalc.launcher;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.biometrics.BiometricManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import backend.ApiBackend;

import com.dorberel.kit.sdk.core.networking.AuthTokenManager;
import com.facebook.imagepipeline.core.NativeCodeSetup;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import tiktok.TikTokAuthClient;

/**
 * Starts the app as a phone does, with Robolectric as the Android host: the application and the
 * MAIN/LAUNCHER activity the manifest names, each activity the app starts after it, bound services
 * (their real binder), broadcasts, alarms coming due. A person drives the screens with plain commands
 * on standard input (see HELP). Run: {@code mvn -q -o test-compile exec:java -Dexec.classpathScope=test
 * -Dexec.mainClass=cc.bridenex.pregnancycalc.launcher.Launcher}. In a Robolectric test: {@code
 * Launcher.start(System.out)} (with {@code @LazyApplication(LazyLoad.ON)}, so that the stand-in
 * servers start before the application).
 */
public final class Launcher {

    /**
     * The lines printed by the help command; the command words they name match the cases in run's
     * switch, except quit, which loop handles before run is called.
     */
    static final String HELP = String.join("\n",
            "tap <view>                 tap a view: its id name, its visible text, its hint or its kind (EditText)",
            "hold <view>                long-press a view",
            "scroll <view>              swipe the list or page that holds a view until the view is in sight (a tap",
            "                           refuses a view whose centre is off screen or under another view)",
            "type <view> <text>         type text into a text field, key by key (replaces its text); {code}",
            "                           in the text is the code of the last SMS the phone got",
            "enter <view>               the keyboard's action key (search, done, ...) in a text field",
            "row <n> [<list>]           choose row n (from 0) of a list (the first one on screen, or <list>)",
            "back                       the back key",
            "wait <ms>                  let time pass: main looper, background work, alarms coming due",
            "show                       the screen's visible texts, with view id names and fields' errors",
            "shot <file.png>            save a screenshot",
            "send <to> [<action>] [-d <uri>] [key[:type]=value ...]",
            "                           an intent to a receiver, service or activity of the app (class name,",
            "                           short or full), or of action <to>; extras are strings or typed: int,",
            "                           long, boolean, list (a,b,c), map (a=1,b=2), a class's constant",
            "                           (key:a.Class$Enum=NAME); \"quote\" a value with spaces, 'quote' JSON.",
            "                           A push as the phone delivers it: send FirebaseInstanceIdReceiver",
            "                           com.google.android.c2dm.intent.RECEIVE key=value ... (a new FCM token:",
            "                           action com.google.firebase.messaging.NEW_TOKEN token=...)",
            "answer ok [<file>] | answer cancel",
            "                           another app's screen the app waits on (file or image picker, camera,",
            "                           Google's account picker, a permission dialog) answers: ok allows, and",
            "                           gives the request's extras and the file (as its data uri; the camera",
            "                           writes it to the request's output); cancel gives no data",
            "account <provider> <id> [<email> <name>]",
            "                           the phone's account for google, facebook, snapchat, tiktok or instagram",
            "                           sign-in (Instagram's page in the app answers with answer ok|cancel)",
            "biometric yes|no           a finger on the biometric prompt that matches, or not",
            "admin <email>              the backend's operators make that account an admin",
            "verification <method> [push]",
            "                           the backend's operators set how phone numbers are verified: 1-3 a code",
            "                           the server sends (2 at start), 4 Firebase's SMS, 7 the web sign-in screen",
            "                           (its page's field is filled and sent with answer ok <text>, {code} in it the",
            "                           last SMS's code); push also offers the code on the account's signed-in phones",
            "config <key> <value>       a Remote Config value published from its console; the app hears a",
            "                           real-time update and binds it within seconds (wait 5000)",
            "phone notifications on|off | phone background restricted|free",
            "                           the phone's settings for the app",
            "alarm [<n>]                list the scheduled alarms, or fire alarm n now",
            "notice [<n>]               list the notifications shown, or tap notification n",
            "quit");

    /**
     * The lifecycle step this class last drove an entry to. launch and close read it to pick
     * pause, stop, restart or resume, so each controller call follows the one before it in a
     * phone's order; an activity that finishes inside onCreate keeps CREATED.
     */
    private static final int CREATED = 0, RESUMED = 1, PAUSED = 2, STOPPED = 3;

    /** One activity of the back stack, and who waits for its result. */
    private static final class Entry {
        /**
         * Built once per start; every lifecycle call for this activity goes through it.
         */
        final ActivityController<? extends Activity> controller;
        /**
         * Not final: settle re-reads it from the controller each round, because a recreated screen
         * is a new object.
         */
        Activity activity;
        /**
         * The entry that was on top when this one started; close hands it the result only while it
         * is still in the stack.
         */
        final Entry caller;
        /**
         * The intent this entry was started with; close passes it back with the result.
         */
        final Intent request;
        /**
         * Negative for a plain start, in which case close delivers no result; zero or more when
         * the caller asked for one.
         */
        final int requestCode;
        /**
         * Moves through RESUMED, PAUSED and STOPPED as launch and close drive the controller.
         */
        int state = CREATED;

        /**
         * The activity is read from the controller at build time, before create runs, so launch
         * can apply the background setting to it first.
         */
        Entry(ActivityController<? extends Activity> controller, Entry caller, Intent request, int requestCode) {
            this.controller = controller;
            this.activity = controller.get();
            this.caller = caller;
            this.request = request;
            this.requestCode = requestCode;
        }
    }

    /** The REST backend replacement (stubs/backend), on loopback; started once per sandbox. */
    static ApiBackend backend;

    /**
     * The application from RuntimeEnvironment; every system service, package query and broadcast
     * goes through it.
     */
    private final Application app;
    /**
     * Every message, the prompt and error traces are written here.
     */
    private final PrintStream out;
    /**
     * The back stack, bottom first; the last element is the screen on top, and currentActivity
     * reads it.
     */
    private final List<Entry> stack = new ArrayList<>();
    /**
     * One controller per started service, keyed by full class name, kept until the service stops
     * itself, so a second send reaches the same instance.
     */
    private final Map<String, ServiceController<?>> services = new HashMap<>();
    /**
     * Incremented before each startCommand, so the first start gets id 1 and each later one a
     * higher id.
     */
    private int startId;
    /**
     * How many toasts have been printed so far; settle compares it with Robolectric's count to
     * print each new one once.
     */
    private int toasts;
    /**
     * For each WebView seen on screen, its last [url, loadData, loadDataWithBaseURL] snapshot;
     * weak keys let discarded WebViews drop out.
     */
    private final Map<WebView, List<Object>> pages = new WeakHashMap<>();
    /** Another app's screen that the app waits on: who waits, the request and its code. */
    private Entry waiting;
    /**
     * The intent another app's screen was asked with; answer reads its extras, its permission
     * names and its output uri.
     */
    private Intent asked;
    /**
     * The request code answer hands back to the waiting activity.
     */
    private int askedCode;
    /**
     * The last IntentSender request already turned into a request code, so a later plain start
     * does not take the same code again.
     */
    private IntentSenderRequest senderAsked;
    /**
     * The phone's background setting; restrict copies it into each context's ActivityManager
     * shadow.
     */
    private boolean backgroundRestricted;
    /** The code of the last SMS the phone got, and the last one seen from each sender. */
    private String sms, smsFromServer, smsFromFirebase;
    /** The phone's Instagram account, which Instagram's sign-in page signs in. */
    private static String instagramAccount;

    /**
     * Private: instances come only from start, after the application and its launch activity are
     * set up.
     */
    private Launcher(Application app, PrintStream out) {
        this.app = app;
        this.out = out;
    }

    /**
     * The one place where the stand-in servers (the backend replacement and the others in stubs/) start
     * on loopback, and where the setting that points the app at them is set. Runs inside the sandbox
     * before the application is created, so the application's onCreate already reads that setting.
     */
    static void startStandIns() {
        // The server is kept in a static field, so later start calls reuse it instead of opening
        // another port.
        if (backend == null) {
            try {
                backend = ApiBackend.start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        // Set on every call, even when the server already runs, because a test's tearDown may have
        // cleared or changed the property.
        System.setProperty("pregnancycalc.api.url", backend.baseUrl()); // read by ApiClient.baseUrl(...)
    }

    /** Starts the app: its application, then its launcher activity, and settles. */
    public static Launcher start(PrintStream out) {
        // Set before the application is created, so the services the app binds during startup are
        // real ones.
        System.setProperty("robolectric.bindRealServices", "true"); // bindService creates the service, hands back onBind
        // With LazyApplication ON, the application is created only by the getApplication call on
        // the next line, so the address is already in place for its onCreate.
        startStandIns();
        Application app = RuntimeEnvironment.getApplication(); // the manifest's application, created and onCreate'd
        NativeCodeSetup.setUseNativeCode(false); // after Fresco.initialize: the host has no libnative-imagetranscoder, JPEGs transcode in Java
        PackageManager pm = app.getPackageManager();
        // Both the application info and the shadow get the package name as the process name, so
        // the process the code runs in counts as the app's main process.
        app.getApplicationInfo().processName = app.getPackageName(); // the app's process, where WorkManager runs work
        ShadowApplication.setProcessName(app.getPackageName());
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // A validated internet network as the active one, so the app's connectivity checks pass
        // and it goes to the network.
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance(); // a connected, validated network
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        // The biometric manager shadow reports that authentication is possible, so the app offers
        // its biometric prompt; the biometric command then answers it.
        ShadowBiometricManager fingerprint = Shadow.extract(app.getSystemService(BiometricManager.class));
        fingerprint.setCanAuthenticate(true); // a fingerprint is enrolled
        // Providers are created before the launcher activity, so whatever they initialize, such as
        // WorkManager, exists when the first screen's code runs.
        installProviders(app, out);
        homeApp(app, out);
        // The ANDROID_ID and FCM token are stored before the first screen asks for them; the token
        // is also needed for the broadcast below.
        String token = phoneIds(app);
        // Resolved through the package manager from the manifest's MAIN/LAUNCHER filter, the same
        // way a phone's home screen starts an app.
        Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("the manifest names no MAIN/LAUNCHER activity");
        }
        out.println("application " + app.getClass().getName() + ", launcher " + launch.getComponent().getClassName()
                + ", REST backend " + backend.baseUrl());
        // The instance must exist before the broadcast below, which uses its component lookup to
        // address the receiver by short name.
        Launcher launcher = new Launcher(app, out);
        // firebase-messaging hands the app the phone's first FCM token (NEW_TOKEN), as when it got it from Play services
        app.sendBroadcast(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token)
                .setClassName(app.getPackageName(), launcher.component("FirebaseInstanceIdReceiver").name));
        // NEW_TASK because the start comes from the application context; Robolectric only records
        // it, and settle then builds the activity through launch.
        app.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Runs the splash's first frames and any screens it opens right away, so the caller gets a
        // settled app.
        launcher.settle();
        return launcher;
    }

    /**
     * Creates the manifest's content providers, as a phone does when it starts the app's process
     * (Robolectric creates them only when first queried); e.g. androidx.startup's provider initializes
     * WorkManager.
     */
    static void installProviders(Application app, PrintStream out) {
        // GET_META_DATA as well as GET_PROVIDERS, because providers such as androidx.startup read
        // their metadata entries during create.
        PackageInfo info;
        try {
            info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // A manifest with no providers gives null here; it is treated as an empty list.
        for (ProviderInfo provider : info.providers == null ? new ProviderInfo[0] : info.providers) {
            try {
                // create receives the manifest's ProviderInfo, so the provider gets its declared
                // authority and metadata, as attachInfo gives it on a phone.
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            } catch (ClassNotFoundException e) {
                // A provider class missing from the classpath is reported and skipped; the others
                // are still created.
                out.println("(provider " + provider.name + " is not in the build)");
            }
        }
    }

    /**
     * The phone's home app, the default one (ShortcutBadger finds it by the HOME intent), which takes the badge count
     * an app sets on its icon (the BADGE_COUNT_UPDATE broadcast) and shows it.
     */
    static void homeApp(Application app, PrintStream out) {
        // A made-up package that exists only in the shadow package manager; nothing in the app's
        // manifest names it.
        ComponentName home = new ComponentName("launcher.home", "launcher.home.Home");
        ComponentName badges = new ComponentName("launcher.home", "launcher.home.BadgeReceiver");
        PackageInfo info = new PackageInfo();
        info.packageName = home.getPackageName();
        // The package has to be installed before activities or receivers can be added under its
        // name.
        shadowOf(app.getPackageManager()).installPackage(info);
        // MAIN with HOME and DEFAULT, so a resolveActivity for the HOME intent returns this
        // activity as the default home app.
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_HOME);
        main.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, main);
        // Declared in the package manager so that a query for the badge broadcast finds a
        // receiver; the receiver registered below is what actually prints.
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(badges);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(badges, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
        // A runtime receiver on the same action: each badge broadcast prints the package name and
        // count, with the count defaulting to 0 when missing.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                out.println("(home screen) badge on " + intent.getStringExtra("badge_count_package_name") + ": "
                        + intent.getIntExtra("badge_count", 0));
            }
        }, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"), Context.RECEIVER_EXPORTED);
    }

    /**
     * What a phone has from its first start: its ANDROID_ID, and the app's FCM token (Play services gave it to
     * firebase-messaging, which keeps it in its store, where FirebaseMessaging and FirebaseInstanceId read it).
     * Returns the token.
     */
    static String phoneIds(Application app) {
        // One SecureRandom supplies the ANDROID_ID and both token parts, so each run gets a new
        // phone identity.
        SecureRandom random = new SecureRandom();
        // A random long as 16 zero-padded hex digits, e.g. 0x1f gives 000000000000001f.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, String.format("%016x", random.nextLong()));
        byte[] id = new byte[16];
        byte[] key = new byte[100];
        random.nextBytes(id);
        random.nextBytes(key);
        Base64.Encoder url = Base64.getUrlEncoder().withoutPadding();
        // 16 random bytes make 22 Base64 characters without padding and 100 bytes make 134, so the
        // token is 22 + 7 + 134 = 163 characters long.
        String token = url.encodeToString(id) + ":APA91b" + url.encodeToString(key); // an FCM token's form
        try {
            // Reached by reflection, through firebase-messaging's own Metadata and Store classes,
            // so the stored entry carries the sender id and version code the library itself works
            // out for this app.
            Class<?> metadata = Class.forName("com.google.firebase.messaging.Metadata");
            String sender = ReflectionHelpers.callStaticMethod(metadata, "getDefaultSenderId",
                    ClassParameter.from(FirebaseApp.class, FirebaseApp.getInstance()));
            String version = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callConstructor(metadata,
                    ClassParameter.from(Context.class, app)), "getAppVersionCode");
            // A Store made on the application context writes to the same storage the library reads
            // when the app later asks for its token.
            Object store = ReflectionHelpers.callConstructor(Class.forName("com.google.firebase.messaging.Store"),
                    ClassParameter.from(Context.class, app));
            ReflectionHelpers.callInstanceMethod(store, "saveToken", ClassParameter.from(String.class, ""),
                    ClassParameter.from(String.class, sender), ClassParameter.from(String.class, token),
                    ClassParameter.from(String.class, version));
        } catch (ClassNotFoundException e) {
            // A messaging library without these classes fails start right away instead of leaving
            // the app without a token.
            throw new IllegalStateException(e);
        }
        return token;
    }

    /**
     * Null once the stack is empty, e.g. after the last screen finishes; prompt and windows handle
     * that case.
     */
    public Activity currentActivity() {
        return stack.isEmpty() ? null : top().activity;
    }

    /**
     * Precondition: the stack is not empty; callers check first.
     */
    private Entry top() {
        return stack.get(stack.size() - 1);
    }

    /** Runs the main looper and follows the activities started and finished, until nothing is left. */
    public void settle() {
        // Robolectric keeps the starts it recorded on the application's shadow, where each one is
        // taken up here.
        ShadowApplication host = shadowOf(app);
        // At most 1000 rounds; each round follows one start or one finish, so a chain of screens
        // opening and closing each other is followed to its end, and the loop returns without a
        // message if the limit is reached.
        for (int i = 0; i < 1000; i++) {
            // Focus is set before idling, so any window-focus callbacks run in that same idle.
            focus();
            shadowMainLooper().idle();
            stack.forEach(e -> e.activity = e.controller.get()); // a screen recreated (e.g. for night mode) is a new activity
            // Only the latest toast is printed, so when two appear in the same idle, only the
            // second is shown.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                Toast toast = ShadowToast.getLatestToast();
                String text = ShadowToast.getTextOfLatestToast();
                // A toast with no text but a custom view prints the texts inside that view, or
                // inside the view a picture toast stands for.
                out.println("(toast) " + (text == null && toast.getView() != null ? texts(utilsToastView(toast.getView())) : text));
            }
            // Every window is searched for WebViews whose load has changed, so their clients hear
            // the page start and finish.
            windows().forEach(this::pages);
            // At most one start per round; continue goes back to idling, so the new screen's
            // posted work runs before finished screens are looked for.
            IntentForResult next = host.getNextStartedActivityForResult();
            if (next != null) {
                // Taking the start off the second list as well keeps a later
                // getNextStartedActivity call from returning it again.
                host.getNextStartedActivity(); // the same start, in Robolectric's other list
                launch(next.intent, next.requestCode);
                continue;
            }
            // The last finishing entry in stack order, i.e. the highest one, is closed first; the
            // rest wait for later rounds.
            Entry finished = null;
            for (Entry e : stack) {
                if (e.activity.isFinishing()) {
                    finished = e;
                }
            }
            // Nothing was started and nothing is finishing: the app is at rest.
            if (finished == null) {
                return;
            }
            close(finished);
        }
    }

    /**
     * A toast's view, or, for utilcode's picture of its toast (an ImageView tagged TAG_TOAST..., which ToastUtils shows
     * in a right-to-left layout), the view it pictures.
     */
    private static View utilsToastView(View v) {
        // Only a view tagged with a string that starts with TAG_TOAST, and only while the bridge
        // holds a view, is swapped for that view; anything else prints as it is.
        boolean picture = v.getTag() instanceof String && ((String) v.getTag()).startsWith("TAG_TOAST");
        return picture && ShadowUtilsBridge.pictured != null ? ShadowUtilsBridge.pictured : v;
    }

    /** The top window that takes input has the window focus (an activity's, or a dialog's over it). */
    private void focus() {
        // windows() lists windows bottom first, so the last one without FLAG_NOT_FOCUSABLE is the
        // top focusable window, e.g. a dialog over its activity.
        View top = null;
        for (View root : windows()) {
            if ((((WindowManager.LayoutParams) root.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                top = root;
            }
        }
        for (View root : windows()) {
            // Only a window whose focus differs from what it should be, and which has a
            // ViewRootImpl, is told; an activity with a dialog on top gets false and the dialog
            // gets true.
            if (root.hasWindowFocus() != (root == top) && root.getViewRootImpl() != null) {
                ReflectionHelpers.callInstanceMethod(root.getViewRootImpl(), "windowFocusChanged",
                        ClassParameter.from(boolean.class, root == top));
            }
        }
    }

    /**
     * A web page asked of a WebView (an address, or HTML content) loads: its client hears that it started and finished,
     * as a browser tells.
     */
    private void pages(View v) {
        // Walks the whole tree, so a WebView nested in any layout of a window is found.
        if (v instanceof WebView) {
            WebView web = (WebView) v;
            ShadowWebView shadow = shadowOf(web);
            // The three ways a page can be asked for, recorded by the WebView shadow; any of them
            // may be null.
            List<Object> loads = Arrays.asList(shadow.getLastLoadedUrl(), shadow.getLastLoadData(), shadow.getLastLoadDataWithBaseURL());
            // Stores the new snapshot and returns the previous one, so each load is reported only
            // in the round it first appears.
            List<Object> before = pages.put(web, loads);
            String url = null;
            // The URL counts as changed when it differs by equals, so loading the same address
            // again reports nothing; the checks below compare by identity, so any new load-data
            // object counts.
            if (loads.get(0) != null && (before == null || !loads.get(0).equals(before.get(0)))) {
                url = shadow.getLastLoadedUrl();
            } else if (loads.get(1) != null && (before == null || loads.get(1) != before.get(1))) {
                ShadowWebView.LoadData data = shadow.getLastLoadData(); // the address a browser gives HTML content
                // E.g. mime type text/html, encoding base64 and data PGh0bWw+ give
                // data:text/html;base64,PGh0bWw+; any other encoding adds nothing after the mime
                // type.
                url = "data:" + data.mimeType + ("base64".equals(data.encoding) ? ";base64" : "") + "," + data.data;
            } else if (loads.get(2) != null && (before == null || loads.get(2) != before.get(2))) {
                // Base-URL content is named by its history URL when one was given, otherwise
                // about:blank.
                url = shadow.getLastLoadDataWithBaseURL().historyUrl != null ? shadow.getLastLoadDataWithBaseURL().historyUrl : "about:blank";
            }
            // One branch at most per round: when a URL and content change together, only the URL
            // is reported. A WebView with no client is skipped, but its snapshot is still stored.
            if (url != null && web.getWebViewClient() != null) {
                // A data address longer than 80 characters is cut to its first 80, with newlines
                // turned into spaces, and its full length is added.
                out.println("(web page) " + (url.startsWith("data:") && url.length() > 80 ? url.substring(0, 80).replace("\n", " ") + "... (" + url.length() + " chars)" : url));
                // Started and finished are called one after the other, with nothing in between, so
                // the client sees a page that loaded at once.
                web.getWebViewClient().onPageStarted(web, url, null);
                web.getWebViewClient().onPageFinished(web, url);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                pages(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private void launch(Intent intent, int requestCode) {
        // Only a chooser that wraps an intent prints the shared subject and text; the chooser
        // intent itself is then resolved like any other start.
        if (Intent.ACTION_CHOOSER.equals(intent.getAction()) && intent.getParcelableExtra(Intent.EXTRA_INTENT) != null) {
            Intent shared = intent.getParcelableExtra(Intent.EXTRA_INTENT); // what the chooser's apps would get
            out.println("(share) " + (shared.hasExtra(Intent.EXTRA_SUBJECT) ? shared.getStringExtra(Intent.EXTRA_SUBJECT) + " | " : "")
                    + shared.getStringExtra(Intent.EXTRA_TEXT));
        }
        // A null result means no activity on the phone handles the intent.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // An IntentSender request counts only when it is not the one already used, which
        // senderAsked keeps track of.
        IntentSenderRequest sender = stack.isEmpty() ? null : shadowOf(top().activity).getLastIntentSenderRequest();
        // A PendingIntent started for a result arrives as a plain start; its request code is taken
        // over so that answer can return the result to the right place.
        if (requestCode < 0 && sender != null && sender != senderAsked) { // a PendingIntent started for a result
            requestCode = sender.requestCode;
            senderAsked = sender;
        }
        // Another app's screen asked for a result: the request is kept for the answer command and
        // nothing is started, so the app keeps its current screen.
        if ((info == null || !info.activityInfo.packageName.equals(app.getPackageName())) && requestCode >= 0 && !stack.isEmpty()) {
            waiting = top();
            asked = intent;
            askedCode = requestCode;
            out.println("(another app's screen; the app waits for its answer) " + intent + " " + intent.getExtras());
            return;
        }
        // Outside the app with no result wanted: printed and dropped, and the stack stays as it
        // is.
        if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
            out.println("(no activity of the app's manifest: a phone would leave the app) " + intent + " " + intent.getExtras());
            return;
        }
        ActivityInfo ai = info.activityInfo;
        // The start is made explicit with the resolved component, so the built activity and its
        // intent name the class that handles it.
        intent.setComponent(new ComponentName(ai.packageName, ai.name));
        int flags = intent.getFlags();
        // Any launch mode other than standard counts as single-top, as does the SINGLE_TOP flag.
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || ai.launchMode != ActivityInfo.LAUNCH_MULTIPLE;
        // If several entries share the class, the highest one is kept.
        Entry existing = null;
        for (Entry e : stack) {
            if (e.activity.getClass().getName().equals(ai.name)) {
                existing = e;
            }
        }
        // CLEAR_TASK finishes every entry; the new one is still added on top below, and settle
        // then closes the finished ones under it.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            stack.forEach(e -> e.activity.finish());
        } else if (existing != null && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || ai.launchMode >= ActivityInfo.LAUNCH_SINGLE_TASK || existing == top() && singleTop)) {
            // Every entry above the existing one finishes, as with CLEAR_TOP or a single-task
            // screen.
            for (Entry e : stack.subList(stack.indexOf(existing) + 1, stack.size())) {
                e.activity.finish();
            }
            // settle closes the screens above, and close then resumes the existing one, so it is
            // paused again before onNewIntent, keeping the phone's pause, new intent, resume
            // order.
            if (singleTop) { // the same instance gets the intent
                settle();
                if (existing.state == RESUMED) {
                    existing.controller.pause();
                }
                existing.controller.newIntent(intent).resume();
                existing.state = RESUMED;
                return;
            }
            // A standard screen under CLEAR_TOP is not reused: it finishes too, and a fresh
            // instance is built below.
            existing.activity.finish();
        }
        Entry caller = stack.isEmpty() ? null : top();
        // The caller is paused before the new screen is created, as on a phone; it is stopped only
        // after the new one resumes.
        if (caller != null && caller.state == RESUMED) {
            caller.controller.pause();
            caller.state = PAUSED;
        }
        Class<? extends Activity> type = load(ai.name);
        Entry entry = new Entry(Robolectric.buildActivity(type, intent), caller, intent, requestCode);
        // The new activity's own ActivityManager gets the current background setting before
        // onCreate can read it.
        restrict(entry.activity);
        // Added before create, so a finish called inside onCreate is found by settle and handled
        // through close.
        stack.add(entry);
        // One line per screen built; a test counts these arrows to check that a screen opened only
        // once.
        out.println("-> " + type.getSimpleName());
        entry.controller.create();
        // A screen that finishes in onCreate is never started or resumed; its entry stays CREATED
        // and the caller stays paused until close resumes it.
        if (!entry.activity.isFinishing()) {
            entry.controller.start().postCreate(null).resume().visible().topActivityResumed(true);
            entry.state = RESUMED;
            // The caller stops only after the new screen is resumed and visible, and saves its
            // state, matching a phone's onPause, onResume, onStop order.
            if (caller != null && caller.state == PAUSED) {
                caller.controller.stop().saveInstanceState(new Bundle());
                caller.state = STOPPED;
            }
        }
    }

    /** A finished activity goes; the result goes to its caller, and the one below comes back. */
    private void close(Entry e) {
        // Read before the entry is removed, because top() then points at the entry below.
        boolean wasTop = e == top();
        stack.remove(e);
        out.println("<- " + e.activity.getClass().getSimpleName() + " finished");
        // Only a resumed screen is paused; a screen still CREATED skips straight to destroy.
        if (e.state == RESUMED) {
            e.controller.pause();
            e.state = PAUSED;
        }
        // A result goes back only when the screen was started for one and its caller is still in
        // the stack; the result code and data come from what the screen set before finishing.
        if (e.requestCode >= 0 && e.caller != null && stack.contains(e.caller)) {
            shadowOf(e.caller.activity).receiveResult(e.request, shadowOf(e.activity).getResultCode(),
                    shadowOf(e.activity).getResultIntent());
        }
        // The entry below is resumed only when the closed one was on top and the one below is not
        // finishing itself; a finishing one is closed in a later settle round.
        if (wasTop && !stack.isEmpty() && !top().activity.isFinishing() && top().state != RESUMED) {
            // A stopped screen goes through onRestart before onResume, as on a phone.
            if (top().state == STOPPED) {
                top().controller.restart();
            }
            top().controller.resume().topActivityResumed(true);
            top().state = RESUMED;
        }
        // The closed screen stops only after the one below has resumed, the same order launch
        // keeps.
        if (e.state == PAUSED) {
            e.controller.stop();
        }
        // Destroyed last; the result was already taken from its shadow before this call.
        e.controller.destroy();
        // An empty stack leaves the loop running, so an intent can still start a screen.
        if (stack.isEmpty()) {
            out.println("(the app has no activity left: quit, or send an intent)");
        }
    }

    /**
     * Unchecked: the caller's type parameter decides the class type; a missing class becomes an
     * IllegalStateException.
     */
    @SuppressWarnings("unchecked")
    private static <T> Class<T> load(String name) {
        try {
            return (Class<T>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- commands ----

    /** Reads commands until end of input or quit. */
    public void loop(BufferedReader in) throws IOException {
        // Printed once, before the first prompt.
        out.println("commands: help");
        prompt();
        // The for loop's update shows the prompt after every line, including skipped ones; end of
        // input returns like quit.
        for (String line; (line = in.readLine()) != null; prompt()) {
            line = line.trim();
            // Only the exact word quit, after trimming, ends the loop.
            if (line.equals("quit")) {
                return;
            }
            // Blank lines and lines starting with # are skipped, so a script fed on standard input
            // can hold notes.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                run(line);
            } catch (Exception | LinkageError | AssertionError e) {
                out.println("! " + e);
                e.printStackTrace(out);
            }
        }
    }

    /**
     * Shows the simple name of the top activity, or that there is none.
     */
    private void prompt() {
        Activity a = currentActivity();
        out.print((a == null ? "(no activity)" : a.getClass().getSimpleName()) + "> ");
        // Flushed because print writes no newline, so the prompt shows before input is read.
        out.flush();
    }

    /** Runs one command, then settles. */
    public void run(String line) throws Exception {
        // Each match is a run of plain characters and quoted parts. For key='{"a": 1}' the
        // single-quoted part keeps its double quotes and space, and stripping the outer quotes
        // gives the one word key={"a": 1}.
        List<String> words = new ArrayList<>(); // words; "quoted" or 'quoted' parts keep their spaces (key='{"a": 1}')
        for (Matcher m = Pattern.compile("(?:[^\\s\"']+|\"[^\"]*\"|'[^']*')+").matcher(line); m.find(); ) {
            words.add(m.group().replaceAll("\"([^\"]*)\"|'([^']*)'", "$1$2"));
        }
        String[] w = words.toArray(new String[0]);
        // rest is the raw text after the command word, with its spaces and quotes kept, so a view
        // text of several words needs no quotes after tap or scroll.
        String rest = line.substring(w[0].length()).trim();
        switch (w[0]) {
            // help, show and shot only read and print, so they return without settling.
            case "help": out.println(HELP); return;
            case "tap": touch(view(rest), 0); break;
            // Held 100 ms past the long-press timeout, so the long press has already fired when
            // the finger lifts.
            case "hold": touch(view(rest), ViewConfiguration.getLongPressTimeout() + 100); break;
            case "scroll": scroll(view(rest)); break;
            // The field is named by one word; the text is everything after that word, with {code}
            // replaced.
            case "type": type(view(w[1]), withCode(rest.substring(w[1].length()).trim())); break;
            case "enter": enter((TextView) view(rest)); break;
            // The optional list name is a single word, looked up like any view.
            case "row": row(Integer.parseInt(w[1]), w.length > 2 ? view(w[2]) : null); break;
            case "back": back(); break;
            case "wait": pass(Long.parseLong(w[1])); break;
            case "show": show(); return;
            case "shot": shot(rest); return;
            case "send": send(w); break;
            case "alarm": alarm(w.length > 1 ? Integer.parseInt(w[1]) : -1); break;
            case "notice": notice(w.length > 1 ? Integer.parseInt(w[1]) : -1); break;
            case "answer": answer(w[1].equals("ok"), w.length > 2 ? w[2] : null); break;
            case "account": account(w); break;
            case "biometric": biometric(w[1].equals("yes")); break;
            // The backend's own operator calls, which no screen of the app reaches.
            case "admin": backend.setAdmin(w[1], true); break;
            case "verification": backend.setVerificationMethod(Integer.parseInt(w[1]), w.length > 2 && w[2].equals("push")); break;
            case "config": config(w[1], rest.substring(w[1].length()).trim()); break;
            case "phone": phone(w[1], w[2]); break;
            // An unknown word prints a hint and does not settle.
            default: out.println("? " + w[0] + " (help lists the commands)"); return;
        }
        // Settles first, then reads the SMS inbox, so a code sent by a screen's request during
        // this command can be typed by the next one.
        settle();
        inbox();
    }

    /** The phone's SMS: the codes the backend and Firebase send to a number, the last one that came. */
    private void inbox() {
        // The backend's last code, or null before it has sent one.
        String server = backend.lastVerificationCode();
        String firebase = PhoneAuthProvider.getLastSentCode();
        // Each sender's last code is remembered separately, and sms changes only when one of them
        // sends a code not seen before.
        if (server != null && !server.equals(smsFromServer)) {
            sms = smsFromServer = server;
        }
        // Checked second, so when both senders send a new code during the same command, sms holds
        // the Firebase code.
        if (firebase != null && !firebase.equals(smsFromFirebase)) {
            sms = smsFromFirebase = firebase;
        }
    }

    /** Text to type, with {code} as the code of the last SMS. */
    private String withCode(String text) {
        // A text naming {code} before any SMS has come fails, instead of typing the word null.
        if (text.contains("{code}") && sms == null) {
            throw new IllegalStateException("no SMS with a code has come to the phone");
        }
        // Every {code} is replaced, e.g. sent 4821 and 'code {code}' types code 4821.
        return text.replace("{code}", String.valueOf(sms));
    }

    /** The windows of the current activity (its own, then its dialogs and pop-ups), bottom first. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        // WindowManagerGlobal's private list of every window root, read by reflection, in the
        // order the windows were added.
        List<View> all = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View root : all) {
            Activity a = currentActivity();
            // The activity's decor goes to the front, under any dialogs that were added before it.
            if (root.getVisibility() == View.VISIBLE && a != null && root == a.getWindow().peekDecorView()) {
                roots.add(0, root); // the activity's own window, under the dialogs it opened as it started
            } else if (root.getVisibility() == View.VISIBLE && a != null && activityOf(root.getContext()) == a) {
                roots.add(root);
            }
        }
        return roots;
    }

    private static Activity activityOf(Context c) {
        // Unwraps ContextWrappers, such as a dialog's themed context, until an Activity is found
        // or there is nothing left to unwrap.
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    /** A shown view by id name, else by its text, description or hint (whole, then part), else by its kind; topmost window first. */
    private View view(String key) {
        // 0 when no id of that name exists in the app's resources or the platform's.
        int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(key, "id", "android");
        }
        List<View> roots = windows();
        // Pass 0 matches the id, 1 the whole text or hint, 2 part of it, 3 the class's simple
        // name. Every window is searched in a pass before the next pass starts, so an id in a
        // lower window beats a text match in the top one.
        for (int pass = 0; pass < 4; pass++) {
            // Windows are searched top first, so a dialog's view is found before one of the same
            // name underneath.
            for (int i = roots.size() - 1; i >= 0; i--) {
                // The key is lowercased once here; find lowercases the texts it compares against,
                // so matching ignores case.
                View v = find(roots.get(i), pass, id, key.toLowerCase());
                if (v != null) {
                    return v;
                }
            }
        }
        throw new IllegalArgumentException("no view shown with id, text, hint or kind \"" + key + "\"");
    }

    private static View find(View v, int pass, int id, String key) {
        // A view that is not shown, or whose ancestor is hidden, is skipped along with its whole
        // subtree.
        if (!v.isShown()) {
            return null;
        }
        String text = label(v).toLowerCase();
        String hint = v instanceof TextView && ((TextView) v).getHint() != null ? ((TextView) v).getHint().toString().trim().toLowerCase() : "";
        // With id 0, pass 0 matches nothing; a view without a hint compares an empty hint, which
        // contains any empty key.
        if (pass == 0 ? id != 0 && v.getId() == id : pass == 1 ? text.equals(key) || hint.equals(key)
                : pass == 2 ? text.contains(key) || hint.contains(key) : v.getClass().getSimpleName().equalsIgnoreCase(key)) {
            return v;
        }
        // Depth first, parent before its children, so the first match in the layout's order wins.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), pass, id, key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String label(View v) {
        // The text of a TextView, or the content description when there is no text; an image
        // button is thus found by its description.
        CharSequence s = v instanceof TextView ? ((TextView) v).getText() : null;
        if ((s == null || s.length() == 0) && v.getContentDescription() != null) {
            s = v.getContentDescription();
        }
        return s == null ? "" : s.toString().trim();
    }

    /** The texts in a view, as one line. */
    private static String texts(View v) {
        // Each non-empty label is added, separated by single spaces, depth first through the tree.
        StringBuilder text = new StringBuilder(label(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            text.append(text.length() > 0 ? " " : "").append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return text.toString().trim();
    }

    /** A finger on the view's centre, lifted after holdMs; a view not laid out is clicked instead. */
    private void touch(View v, long holdMs) {
        // A view that was never laid out has no area to touch, so it is clicked or long-clicked
        // directly.
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            if (holdMs > 0) {
                v.performLongClick();
            } else {
                v.performClick();
            }
            return;
        }
        // Touches that would land on something else are refused with the reason, as HELP says.
        String hidden = hidden(v);
        if (hidden != null) {
            out.println("(not touched: the centre of " + name(v) + " " + hidden + ")");
            return;
        }
        int[] xy = new int[2];
        // Window coordinates, because the events are dispatched to the window's root.
        v.getLocationInWindow(xy);
        // The centre of the view, e.g. a view at (100, 200) sized 80 by 40 is touched at (140,
        // 220).
        float x = xy[0] + v.getWidth() / 2f;
        float y = xy[1] + v.getHeight() / 2f;
        View root = v.getRootView();
        // The up event reuses the down time, so the view reads both events as one gesture.
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (holdMs > 0) {
            // The looper clock moves on for the hold time, so the long-press check posted on down
            // can run.
            shadowMainLooper().idleFor(Duration.ofMillis(holdMs));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A view as show lists it: id name, kind, text. */
    private static String name(View v) {
        // Views with no id, or with an id that has no resource name, are listed without one.
        String id = v.getId() > 0 && v.getResources() != null ? idName(v) : "";
        // E.g. #skip Button "Skip"; the id part or the text part is left out when empty.
        return (id.isEmpty() ? "" : "#" + id + " ") + v.getClass().getSimpleName() + (label(v).isEmpty() ? "" : " \"" + label(v) + "\"");
    }

    /** Why a finger can't touch the view's centre (off screen, under another view or a window), or null when it can. */
    private String hidden(View v) {
        Rect visible = new Rect();
        Point at = new Point();
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        // No part of the view is on screen or inside its parents' clip.
        if (!v.getGlobalVisibleRect(visible, at)) {
            return "is off screen";
        }
        // The same coordinate space as the visible rectangle, so the two can be compared.
        int x = at.x + v.getScrollX() + v.getWidth() / 2; // the offset counts the view's own scroll
        int y = at.y + v.getScrollY() + v.getHeight() / 2;
        // Where the window sits on the display, so a dialog's own coordinates can be checked
        // against the screen.
        Rect frame = frame(v.getRootView());
        // The centre must be inside the view's visible part and on the display once moved by the
        // window's frame; e.g. a frame left of 40 moves x 300 to 340.
        if (!visible.contains(x, y) || !new Rect(0, 0, dm.widthPixels, dm.heightPixels).contains(x + frame.left, y + frame.top)) {
            return "is off screen";
        }
        List<View> drawn = new ArrayList<>();
        drawn(v.getRootView(), drawn);
        View over = null;
        // Only views drawn after this one can cover it; its own children are ignored, and the last
        // view that covers the centre, i.e. the topmost, is reported.
        for (View u : drawn.subList(drawn.indexOf(v) + 1, drawn.size())) {
            if (!isInside(u, v) && shows(u) && u.getGlobalVisibleRect(visible) && visible.contains(x, y)) {
                over = u;
            }
        }
        if (over != null) {
            return "is under " + name(over);
        }
        List<View> roots = windows();
        // Only windows above the view's own window are checked.
        for (View root : roots.subList(roots.indexOf(v.getRootView()) + 1, roots.size())) {
            int flags = ((WindowManager.LayoutParams) root.getLayoutParams()).flags;
            // A window that has neither NOT_FOCUSABLE nor NOT_TOUCH_MODAL takes touches anywhere,
            // including outside its frame.
            boolean modal = (flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0;
            // A touchable window blocks when it is modal or its frame covers the screen point.
            if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0 && (modal || frame(root).contains(x + frame.left, y + frame.top))) {
                return "is under another window, which takes the touch (" + name(root) + (texts(root).isEmpty() ? "" : " \"" + texts(root) + "\"") + ")";
            }
        }
        return null;
    }

    /** Where the window's gravity puts it on the screen. */
    private Rect frame(View root) {
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
        Rect frame = new Rect();
        // Gravity places the window in the display using its offsets, e.g. a centred 300 by 200
        // window on a 720 by 1280 display gets left 210 and top 540.
        Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, dm.widthPixels, dm.heightPixels), lp.x, lp.y, frame);
        return frame;
    }

    /** The shown views of a window in the order they are drawn: a parent before its children, children by elevation. */
    private static void drawn(View v, List<View> order) {
        // A hidden or fully transparent view draws nothing, and neither do its children.
        if (v.getVisibility() != View.VISIBLE || v.getAlpha() == 0) {
            return;
        }
        order.add(v);
        if (v instanceof ViewGroup) {
            List<View> children = new ArrayList<>();
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                children.add(((ViewGroup) v).getChildAt(i));
            }
            // List.sort is stable, so children with the same Z keep their layout order, and a
            // higher Z is drawn later, on top.
            children.sort((a, b) -> Float.compare(a.getZ(), b.getZ()));
            children.forEach(child -> drawn(child, order));
        }
    }

    private static boolean isInside(View v, View group) {
        // Walks up the parent chain; the group itself counts as inside.
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p == group) {
                return true;
            }
        }
        return false;
    }

    /** A view that hides what is under it (a background of its own) or takes a touch there (a click). */
    private static boolean shows(View v) {
        Drawable background = v.getBackground();
        // A ColorDrawable with alpha 0 counts as no background; any other drawable counts whatever
        // it draws.
        return background != null && !(background instanceof ColorDrawable && ((ColorDrawable) background).getAlpha() == 0)
                || v.isClickable() || v.isLongClickable();
    }

    /**
     * A finger swipes the nearest list or page holding the view that can move it toward the middle of that list's part
     * on screen, until the view's centre is in sight and under no other view.
     */
    private void scroll(View v) {
        // At most 40 swipes; the loop stops once the view leaves the window or can be touched.
        for (int swipe = 0; swipe < 40 && v.isAttachedToWindow() && hidden(v) != null; swipe++) {
            int[] xy = new int[2];
            v.getLocationInWindow(xy);
            float cx = xy[0] + v.getWidth() / 2f;
            float cy = xy[1] + v.getHeight() / 2f;
            Rect area = new Rect();
            View scroller = null;
            float dx = 0;
            float dy = 0;
            // The nearest ancestor that can move the view toward the middle of its own visible
            // part is chosen.
            for (View p = v; p.getParent() instanceof View && scroller == null; ) {
                p = (View) p.getParent();
                if (p.getGlobalVisibleRect(area)) {
                    dx = area.exactCenterX() - cx;
                    dy = area.exactCenterY() - cy;
                    // The axis with the larger offset, vertical on a tie. E.g. an area centred at
                    // y 640 and a view at y 1500 give dy -860, which needs content that can scroll
                    // down.
                    boolean vertical = Math.abs(dy) >= Math.abs(dx);
                    if (vertical ? p.canScrollVertically(dy < 0 ? 1 : -1) : p.canScrollHorizontally(dx < 0 ? 1 : -1)) {
                        scroller = p;
                        dx = vertical ? 0 : dx;
                        dy = vertical ? dy : 0;
                    }
                }
            }
            // No ancestor can move the view on that axis: the reason it is still hidden is printed
            // and scrolling stops.
            if (scroller == null) {
                out.println("(nothing scrolls " + name(v) + " further: its centre " + hidden(v) + ")");
                return;
            }
            // a finger from the middle of the list's part on screen, as far as the view has to go (within that part),
            // past the touch slop, held still before it lifts (no fling)
            float slop = ViewConfiguration.get(scroller.getContext()).getScaledTouchSlop();
            // The finger travels the offset, capped at 40% of the area, plus the touch slop; e.g.
            // dy -860 in a 1000 px area moves it 400 px plus the slop upward.
            float mx = Math.signum(dx) * (Math.min(Math.abs(dx), area.width() * 0.4f) + slop);
            float my = Math.signum(dy) * (Math.min(Math.abs(dy), area.height() * 0.4f) + slop);
            View root = v.getRootView();
            long down = SystemClock.uptimeMillis();
            // The finger starts at the middle of the list's visible part, not on the view.
            root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, area.exactCenterX(), area.exactCenterY(), 0));
            // Ten moves 16 ms apart, like frames of a real drag.
            for (int step = 1; step <= 10; step++) {
                shadowMainLooper().idleFor(Duration.ofMillis(16));
                root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                        area.exactCenterX() + mx * step / 10, area.exactCenterY() + my * step / 10, 0));
            }
            // Three moves held at the end position 100 ms apart, so the speed at lift is near zero
            // and the list does not fling past the view.
            for (int still = 0; still < 3; still++) {
                shadowMainLooper().idleFor(Duration.ofMillis(100));
                root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                        area.exactCenterX() + mx, area.exactCenterY() + my, 0));
            }
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                    area.exactCenterX() + mx, area.exactCenterY() + my, 0));
            // 300 ms let the list settle before the view is checked again.
            shadowMainLooper().idleFor(Duration.ofMillis(300));
        }
        // Reports whether the view ended up touchable.
        out.println(v.isAttachedToWindow() && hidden(v) == null ? "(in sight: " + name(v) + ")" : "(not in sight: " + name(v) + ")");
    }

    private static void type(View v, String text) {
        if (!(v instanceof EditText)) {
            throw new IllegalArgumentException("not a text field: " + v);
        }
        EditText field = (EditText) v;
        // Focus first, so the field's listeners run as they do when a person taps into it.
        field.requestFocus();
        // Any text already in the field is replaced, not appended to.
        field.setText("");
        // The field's own input connection, so text watchers and input filters see each key as a
        // keyboard would send it.
        InputConnection keyboard = field.onCreateInputConnection(new EditorInfo());
        // Code points, so a character outside the basic plane, e.g. an emoji, goes in whole.
        text.codePoints().forEach(c -> { // key by key, as a keyboard commits them
            keyboard.commitText(new String(Character.toChars(c)), 1);
            // The looper idles after each key, so work posted by a watcher runs before the next
            // one.
            shadowMainLooper().idle();
        });
    }

    private static void enter(TextView v) {
        // Only the action bits of the field's IME options are read.
        int action = v.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        // A field with no action gets the Enter key instead, which a multi-line field or key
        // listener handles.
        if (action == EditorInfo.IME_ACTION_UNSPECIFIED || action == EditorInfo.IME_ACTION_NONE) {
            key(v, KeyEvent.KEYCODE_ENTER);
        } else {
            // The field's action, e.g. search or done, reaches its OnEditorActionListener as the
            // keyboard's action key would.
            v.onEditorAction(action);
        }
    }

    private static void key(View v, int code) {
        long t = SystemClock.uptimeMillis();
        // Down and up share one time stamp, one press.
        v.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
        v.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, code, 0));
    }

    private void back() {
        List<View> roots = windows();
        // Back with no screen prints instead of failing.
        if (currentActivity() == null) {
            out.println("(no activity)");
        } else if (roots.isEmpty()) {
            // No visible window to receive the key, so the activity's back handling is called
            // directly.
            currentActivity().onBackPressed();
        } else {
            // The key goes to the top window, so an open dialog handles back before its activity.
            key(roots.get(roots.size() - 1), KeyEvent.KEYCODE_BACK);
        }
    }

    private void row(int n, View list) {
        // A named view that is not itself a list stands for the first list inside it.
        if (list != null && !(list instanceof RecyclerView || list instanceof AdapterView) && firstList(list) != null) {
            list = firstList(list); // the list inside the named view (the app's WebRecyclerView holds a RecyclerView)
        }
        if (list == null) {
            List<View> roots = windows();
            // Without a name, the first list on screen in the topmost window is used.
            for (int i = roots.size() - 1; i >= 0 && list == null; i--) {
                list = firstList(roots.get(i));
            }
            if (list == null) {
                throw new IllegalArgumentException("no list shown");
            }
        }
        if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            // Linear layouts put the row at the top, so the whole row is on screen; other layout
            // managers only scroll it into view.
            if (rv.getLayoutManager() instanceof LinearLayoutManager) { // the row whole on screen, at the top
                ((LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(n, 0);
            } else {
                rv.scrollToPosition(n);
            }
            shadowMainLooper().idleFor(Duration.ofMillis(50)); // a frame: the rows are laid out
            // Null when the position is out of range or was not laid out in that frame.
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(n);
            if (holder == null) {
                throw new IllegalArgumentException("no row " + n);
            }
            // The row view when it has a click listener, else its first shown child with one, else
            // the row view itself.
            View clickable = holder.itemView.hasOnClickListeners() ? holder.itemView : clickable(holder.itemView);
            touch(clickable != null ? clickable : holder.itemView, 0); // where the row takes a tap
        } else if (list instanceof AbsSpinner) {
            ((AbsSpinner) list).setSelection(n);
        } else if (list instanceof AdapterView) {
            // Spinners are AdapterViews too but were caught above, where they only get a
            // selection; this branch is for other lists and also clicks the item.
            AdapterView<?> av = (AdapterView<?>) list;
            av.setSelection(n);
            shadowMainLooper().idleFor(Duration.ofMillis(50));
            // The child index counts from the first visible row, e.g. row 5 with row 3 first
            // visible is child 2.
            av.performItemClick(av.getChildAt(n - av.getFirstVisiblePosition()), n, av.getItemIdAtPosition(n));
        } else {
            throw new IllegalArgumentException("not a list: " + list);
        }
    }

    private static View clickable(View v) {
        // Depth first; a hidden view or subtree is never chosen.
        if (v.isShown() && v.hasOnClickListeners()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = clickable(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View firstList(View v) {
        if (!v.isShown()) {
            return null;
        }
        // Only a list with some part on screen counts; one scrolled or clipped out of sight is
        // passed over.
        if ((v instanceof RecyclerView || v instanceof AdapterView) && v.getGlobalVisibleRect(new Rect())) { // on screen
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = firstList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Time passes in steps of 50 ms, on the app's clock and on the wall clock (real background threads);
     * the screen draws a frame each step (so a drawable's fade goes on, as on a phone); alarms that come due fire.
     */
    public void pass(long ms) {
        // Steps of 50 ms with a shorter last one, e.g. wait 120 runs 50, 50 and 20.
        for (long done = 0; done < ms; done += 50) {
            // Advances the app's clock and runs what comes due on the main looper within that
            // step.
            shadowMainLooper().idleFor(Duration.ofMillis(Math.min(50, ms - done)));
            if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
                // A frame is drawn each step only with native graphics; the bitmap is thrown away.
                screen();
            }
            try {
                // The wall clock passes too, so real background threads, e.g. requests to the
                // local backend, get time to answer.
                Thread.sleep(Math.min(50, ms - done));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
            for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
                // RTC alarms are due by wall-clock time; the others by elapsed time since boot,
                // the clock the looper moves.
                boolean rtc = a.getType() == AlarmManager.RTC || a.getType() == AlarmManager.RTC_WAKEUP;
                if (a.getTriggerAtMs() <= (rtc ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                    alarms.fireAlarm(a);
                }
            }
            // Each step settles, so screens started by alarms or background replies are built
            // before the next step.
            settle();
        }
    }

    private void show() {
        for (View root : windows()) {
            // The first window is labelled with the activity's name, the rest as plain windows.
            out.println(root == windows().get(0) ? "[" + currentActivity().getClass().getSimpleName() + "]" : "[window]");
            dump(root, "  ");
        }
    }

    private void dump(View v, String indent) {
        if (!v.isShown()) {
            return;
        }
        String text = label(v);
        String id = v.getId() > 0 && v.getResources() != null ? idName(v) : "";
        // A view is listed when it has text, is a text field, or is clickable with an id;
        // containers with nothing to show only pass on to their children.
        if (!text.isEmpty() || v instanceof EditText || (v.hasOnClickListeners() && !id.isEmpty())) {
            // Check boxes, switches and other Checkables show [x] or [ ].
            String state = v instanceof Checkable ? (((Checkable) v).isChecked() ? "[x] " : "[ ] ") : "";
            // An empty field shows its hint, marked as such.
            if (v instanceof EditText && text.isEmpty() && ((EditText) v).getHint() != null) {
                text = "(hint) " + ((EditText) v).getHint();
            }
            CharSequence error = v instanceof TextView ? ((TextView) v).getError() : null;
            // Newlines in text are escaped, so each view stays on one line.
            out.println(indent + (id.isEmpty() ? "" : "#" + id + " ") + v.getClass().getSimpleName() + " "
                    + state + (text.isEmpty() ? "" : "\"" + text.replace("\n", "\\n") + "\"")
                    + (error == null ? "" : " (error) \"" + error + "\""));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            boolean list = v instanceof RecyclerView || v instanceof AdapterView;
            for (int i = 0; i < g.getChildCount(); i++) {
                View child = g.getChildAt(i);
                // Children of a list are headed by their adapter position, so a row number for the
                // row command can be read off.
                if (list) {
                    int row = v instanceof RecyclerView ? ((RecyclerView) v).getChildAdapterPosition(child)
                            : ((AdapterView<?>) v).getPositionForView(child);
                    out.println(indent + "  row " + row + ":");
                }
                dump(child, list ? indent + "    " : indent);
            }
        }
    }

    private static String idName(View v) {
        try {
            // Ids made at runtime have no resource name; the RuntimeException that gives is turned
            // into an empty name.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private void shot(String file) throws IOException {
        // Other graphics modes draw nothing real, so the command stops with a note.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            out.println("screenshots need Robolectric's native graphics (robolectric.graphicsMode=NATIVE; main()"
                    + " sets it where Robolectric ships its native runtime for this platform)");
            return;
        }
        Bitmap bitmap = screen();
        try (OutputStream os = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        out.println("saved " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /** A frame of the screen, as the windows draw it now. */
    private Bitmap screen() {
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        // The bitmap has the display's pixel size, e.g. 720 by 1280 for the Session's
        // w360dp-h640dp-xhdpi.
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : windows()) { // each window where its gravity puts it, dimming what is behind
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // A dimming window first darkens everything under it, e.g. dimAmount 0.6 draws
                // black with alpha 153.
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            Rect frame = frame(root);
            canvas.save();
            // Each window is drawn at the frame its gravity gives it, then the canvas is restored
            // for the next.
            canvas.translate(frame.left, frame.top);
            root.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    /** An intent with extras to a component of the app, or of an action (to a service, an activity or a broadcast). */
    private void send(String[] w) throws ReflectiveOperationException {
        // A manifest component of that full or short name, or null, in which case the word is an
        // action.
        ComponentInfo target = component(w[1]);
        Intent intent = new Intent();
        int i = 2;
        if (target == null) {
            intent.setAction(w[1]);
        } else {
            intent.setClassName(app.getPackageName(), target.name);
            // After a component, a word without = that is not -d is read as the action.
            if (w.length > 2 && !w[2].contains("=") && !w[2].equals("-d")) {
                intent.setAction(w[i++]);
            }
        }
        for (; i < w.length; i++) {
            if (w[i].equals("-d")) {
                // -d takes the next word as the data uri.
                intent.setData(Uri.parse(w[++i]));
                continue;
            }
            int eq = w[i].indexOf('=');
            // key:type=value; with no type the value is a string, e.g. count:int=3 puts the int 3
            // under count.
            String[] key = w[i].substring(0, eq).split(":", 2);
            intent.putExtras(extra(key[0], key.length > 1 ? key[1] : "string", w[i].substring(eq + 1)));
        }
        if (target == null) {
            // With an action alone, a service in the manifest that matches wins; otherwise an
            // activity of the app; otherwise the intent is broadcast.
            ResolveInfo service = app.getPackageManager().resolveService(intent, 0);
            ResolveInfo activity = app.getPackageManager().resolveActivity(intent, 0);
            if (service == null && activity != null && activity.activityInfo.packageName.equals(app.getPackageName())) {
                app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            } else if (service == null) {
                app.sendBroadcast(intent);
                return;
            }
            target = service.serviceInfo;
            // The matched service is addressed by class, since startService below needs a
            // component name.
            intent.setClassName(app.getPackageName(), target.name);
        }
        // The package manager gives receivers as ActivityInfo too, so the manifest's receiver list
        // tells a broadcast from a screen.
        if (target instanceof ActivityInfo && isReceiver(target.name)) {
            app.sendBroadcast(intent);
        } else if (target instanceof ActivityInfo) {
            app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            startService(intent);
        }
    }

    /** An extra of a type: string, int, long, boolean, list (of strings, a,b,c), map (a=1,b=2) or a class's constant. */
    private static Bundle extra(String key, String type, String value) throws ReflectiveOperationException {
        Bundle extra = new Bundle();
        switch (type) {
            case "string": extra.putString(key, value); break;
            case "int": extra.putInt(key, Integer.parseInt(value)); break;
            case "long": extra.putLong(key, Long.parseLong(value)); break;
            case "boolean": extra.putBoolean(key, Boolean.parseBoolean(value)); break;
            // Split on commas, e.g. a,b,c gives three strings.
            case "list": extra.putStringArrayList(key, new ArrayList<>(List.of(value.split(",")))); break;
            case "map":
                HashMap<String, Object> map = new HashMap<>();
                for (String pair : value.split(",")) {
                    // Each pair is split at its first =, and values stay strings, e.g. a=1,b=2
                    // gives {a: "1", b: "2"}.
                    map.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
                extra.putSerializable(key, map);
                break;
            // Any other type is a class name and the value the name of its public static field,
            // e.g. an enum constant; it must be Serializable.
            default: extra.putSerializable(key, (Serializable) Class.forName(type).getField(value).get(null));
        }
        return extra;
    }

    /** A started service: created once, as on a phone, then onStartCommand for each intent. */
    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<?> service = services.get(name);
        // Built and created once per class name; later sends reuse it, as on a phone.
        if (service == null) {
            service = Robolectric.buildService(Launcher.<android.app.Service>load(name), intent).create();
            services.put(name, service);
        }
        // Flags 0 and the next start id; the intent replaces the one the controller holds.
        service.withIntent(intent).startCommand(0, ++startId);
        // A service that called stopSelf is destroyed and forgotten, so the next send creates it
        // anew.
        if (shadowOf(service.get()).isStoppedBySelf()) {
            services.remove(name).destroy();
        }
    }

    private PackageInfo manifest() {
        try {
            // Only the three component kinds that send and component look up.
            return app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean isReceiver(String name) {
        PackageInfo p = manifest();
        // A manifest with no receivers gives null, which means no match.
        return p.receivers != null && List.of(p.receivers).stream().anyMatch(r -> r.name.equals(name));
    }

    /** The manifest's activity, service or receiver of that full or short class name. */
    private ComponentInfo component(String name) {
        PackageInfo p = manifest();
        List<ComponentInfo> all = new ArrayList<>();
        // Receivers, then services, then activities: the first match wins, so a receiver hides an
        // activity of the same short name.
        for (ComponentInfo[] kind : new ComponentInfo[][] {p.receivers, p.services, p.activities}) {
            if (kind != null) {
                all.addAll(List.of(kind));
            }
        }
        for (ComponentInfo c : all) {
            // A short name must match after a dot, e.g. Home matches a.b.Home but not a.b.MyHome.
            if (c.name.equals(name) || c.name.endsWith("." + name)) {
                return c;
            }
        }
        return null;
    }

    private void alarm(int n) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ScheduledAlarm> list = alarms.getScheduledAlarms();
        // No number lists every alarm with its index, trigger time, type and repeat interval, then
        // both clocks, so the trigger times can be compared with now.
        if (n < 0) {
            for (int i = 0; i < list.size(); i++) {
                ScheduledAlarm a = list.get(i);
                out.println(i + ": at " + a.getTriggerAtMs() + " (type " + a.getType() + ", every " + a.getIntervalMs()
                        + " ms) " + (a.operation != null ? shadowOf(a.operation).getSavedIntent() : a.onAlarmListener));
            }
            out.println("now: " + System.currentTimeMillis() + " (RTC), " + SystemClock.elapsedRealtime() + " (elapsed)");
        } else {
            // The index is the list's order at this moment, as the listing showed it.
            alarms.fireAlarm(list.get(n));
        }
    }

    private void notice(int n) throws PendingIntent.CanceledException {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow's list of shown notifications; the index used to tap is the one the listing
        // printed.
        StatusBarNotification[] shown = shadowOf(nm).getActiveNotifications();
        if (n < 0) {
            for (int i = 0; i < shown.length; i++) {
                Bundle extras = shown[i].getNotification().extras;
                out.println(i + ": " + extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                        + extras.getCharSequence(Notification.EXTRA_TEXT));
            }
            return;
        }
        Notification notification = shown[n].getNotification();
        // An auto-cancel notification is removed first, as tapping it on a phone does.
        if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            nm.cancel(shown[n].getTag(), shown[n].getId());
        }
        // The content intent is sent; settle in run then builds any screen it starts.
        notification.contentIntent.send();
    }

    /** Another app's screen answers: ok gives the request's extras and the file (as data, or written to the output). */
    private void answer(boolean ok, String file) throws IOException {
        // With no screen waiting, a sign-in page in a WebView is answered first, then, for ok
        // only, a form on a backend page.
        if (waiting == null && (signInPage(ok) || ok && webForm(file))) {
            return;
        }
        if (waiting == null || stack.isEmpty()) {
            throw new IllegalStateException("no other app's screen waits for an answer");
        }
        // Present only on the system's permission dialog, which is answered with a grant array
        // instead of a file.
        String[] permissions = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Ok, or any permission answer, returns the request's extras as data; cancelling any other
        // screen returns null.
        Intent result = ok || permissions != null ? new Intent().putExtras(asked.getExtras() != null ? asked.getExtras() : new Bundle()) : null; // a cancel gives no data
        if (permissions != null) { // the phone's permission dialog: allowed, or not
            int[] granted = new int[permissions.length];
            // Every permission asked gets the same answer, e.g. two permissions and ok give two
            // GRANTED entries.
            Arrays.fill(granted, ok ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            result.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, granted);
            if (ok) {
                // Granted in the shadow too, so later permission checks by the app succeed.
                shadowOf(app).grantPermissions(permissions);
            }
        }
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A camera-style request with an output uri gets the file copied into that uri through the
        // content resolver; without one, the file's absolute path goes back as the data uri.
        if (ok && file != null && output != null) {
            try (OutputStream os = app.getContentResolver().openOutputStream(output)) {
                Files.copy(Path.of(file), os);
            }
        } else if (ok && file != null) {
            result.setData(Uri.fromFile(new File(file).getAbsoluteFile()));
        }
        // When the waiting screen has gone, the current one gets the result.
        Activity caller = stack.contains(waiting) ? waiting.activity : currentActivity(); // a screen between has gone
        // Cleared before dispatch, so a new request made while the result is handled is kept.
        waiting = null;
        // The marker string sends a permission answer to the activity's permission callback; other
        // results go to onActivityResult with the kept request code.
        ReflectionHelpers.callInstanceMethod(Activity.class, caller, "dispatchActivityResult",
                ClassParameter.from(String.class, permissions != null ? "@android:requestPermissions:" : null),
                ClassParameter.from(int.class, askedCode),
                ClassParameter.from(int.class, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED),
                ClassParameter.from(Intent.class, result), ClassParameter.from(String.class, "ACTIVITY_RESULT"));
    }

    /**
     * Instagram's sign-in page shown in a WebView (its authorize URL names the redirect_uri the app waits for):
     * the person signs in with the phone's Instagram account and the page goes to the redirect with a code
     * for it, or cancels and it goes there with an error.
     */
    private boolean signInPage(boolean ok) {
        // A copy is walked, so goTo can change the map while the loop runs.
        for (Map.Entry<WebView, List<Object>> page : new ArrayList<>(pages.entrySet())) {
            Uri url = Uri.parse(String.valueOf(page.getValue().get(0)));
            String redirect = url.getQueryParameter("redirect_uri");
            WebView web = page.getKey();
            // Only a page that names a redirect, is on the provider's sign-in host and is still
            // shown counts.
            if (redirect != null && "api.instagram.com".equals(url.getHost()) && web.isAttachedToWindow() && web.isShown()) {
                // Ok with an account set redirects with a code made from the account and a random
                // hex number; a cancel or a missing account redirects with an access_denied error.
                String answer = redirect + (ok && instagramAccount != null
                        ? "?code=instagram:" + instagramAccount + ":" + Long.toHexString(new SecureRandom().nextLong())
                        : "?error=access_denied");
                goTo(web, answer);
                return true;
            }
        }
        return false;
    }

    /**
     * A form on a backend page shown in a WebView (the web phone sign-in): the person types the text into its
     * field and submits it. Robolectric's WebView runs no form, so the request goes from here and the WebView
     * is sent where the reply redirects, as a browser follows a redirect.
     */
    private boolean webForm(String text) throws IOException {
        for (Map.Entry<WebView, List<Object>> page : new ArrayList<>(pages.entrySet())) {
            WebView web = page.getKey();
            String address = String.valueOf(page.getValue().get(0)); // the last address loaded
            // Only a page loaded from the backend, still attached and shown.
            if (!address.startsWith(backend.baseUrl()) || !web.isAttachedToWindow() || !web.isShown()) {
                continue;
            }
            Matcher form = Pattern.compile("<form method=\"(\\w+)\" action=\"([^\"]*)\">(.*?)</form>")
                    .matcher(pageText(address, false));
            // A backend page without a form is passed over.
            if (!form.find()) {
                continue;
            }
            String typed = withCode(text != null ? text : "");
            StringBuilder body = new StringBuilder();
            for (Matcher field = Pattern.compile("<input type=\"(\\w+)\" name=\"(\\w+)\"(?: value=\"([^\"]*)\")?")
                    .matcher(form.group(3)); field.find(); ) {
                // Hidden inputs keep their value and every other input gets the typed text, e.g.
                // session=ab and a typed 1234 give session=ab&code=1234.
                String value = "hidden".equals(field.group(1)) ? field.group(3) : typed;
                body.append(body.length() > 0 ? "&" : "").append(field.group(2)).append('=')
                        .append(URLEncoder.encode(value, StandardCharsets.UTF_8));
            }
            Matcher label = Pattern.compile("<label>([^<]*)</label>").matcher(form.group(3));
            // The form's label, if any, is printed with what was typed.
            out.println("(web form) " + (label.find() ? label.group(1).trim() : "") + ": " + typed);
            HttpURLConnection http = (HttpURLConnection) new URL(form.group(2)).openConnection();
            // Redirects are not followed here, so the Location header can be read and given to the
            // WebView.
            http.setInstanceFollowRedirects(false);
            http.setRequestMethod(form.group(1).toUpperCase());
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            http.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            // Reading the header sends the request and waits for the reply.
            String next = http.getHeaderField("Location");
            // A reply with no redirect still counts as an answered form.
            if (next != null) {
                // The next page's words are fetched before the WebView is moved, then printed.
                String says = pageText(next, true);
                goTo(web, next);
                out.println("(web page says) " + says);
            }
            return true;
        }
        return false;
    }

    /** The page in a WebView goes to an address, as a link or redirect takes it: the app's client may take it instead. */
    private void goTo(WebView web, String url) {
        out.println("(web page goes to) " + url);
        // The app's client can take the address itself, e.g. its redirect; otherwise the WebView
        // loads it, and the next settle reports the page.
        if (!web.getWebViewClient().shouldOverrideUrlLoading(web, url)) {
            web.loadUrl(url);
        }
    }

    /** A backend page's HTML, or its words only. */
    private static String pageText(String url, boolean words) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Words only: tags become spaces and runs of white space one space, e.g. <p>Done</p>
            // gives Done.
            return words ? html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim() : html;
        }
    }

    /** The phone's account that a sign-in provider's app or service gives. */
    private static void account(String[] w) {
        switch (w[1]) {
            // Google takes an id, then an optional email and name.
            case "google": GoogleSignInAccount.setDeviceAccount(w[2], w.length > 3 ? w[3] : null, w.length > 4 ? w[4] : null, null); break;
            case "facebook": LoginManager.setDeviceAccount(w[2]); break;
            case "snapchat": AuthTokenManager.setDeviceAccount(w[2]); break;
            case "tiktok": TikTokAuthClient.setDeviceAccount(w[2]); break;
            // Kept here only; signInPage puts it into the code it sends back.
            case "instagram": instagramAccount = w[2]; break;
            default: throw new IllegalArgumentException("google, facebook, snapchat, tiktok or instagram: " + w[1]);
        }
    }

    private static void biometric(boolean match) {
        // Fails when no prompt is open, so the command can't answer a prompt that was never shown.
        if (ShadowBiometricPrompt.getCurrentPrompt() == null) {
            throw new IllegalStateException("no biometric prompt shown");
        } else if (match) {
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        } else {
            ShadowBiometricPrompt.failCurrentSessionOnce();
        }
    }

    /** A Remote Config value published from the console: it is fetched, and the app's real-time listeners hear. */
    private void config(String key, String value) throws Exception {
        FirebaseRemoteConfig remote = FirebaseRemoteConfig.getInstance();
        // The remote config's private caches, read by reflection: what the app uses now and what
        // was fetched but not yet activated.
        ConfigCacheClient active = ReflectionHelpers.getField(remote, "activatedConfigsCache");
        ConfigCacheClient fetched = ReflectionHelpers.getField(remote, "fetchedConfigsCache");
        // Up to 100 steps of 50 ms, 5 s in all, for the app to take up an earlier publish, so two
        // config commands don't write over each other.
        for (int i = 0; i < 100 && fetched.getBlocking() != null; i++) {
            pass(50); // the app takes up the last publish (activates it, which empties the fetched cache)
        }
        // A publish still not taken up is built on, else the active values, so successive commands
        // add their keys together.
        ConfigContainer published = fetched.getBlocking() != null ? fetched.getBlocking() : active.getBlocking(); // the last publish
        JSONObject values = published == null ? new JSONObject() : new JSONObject(published.getConfigs().toString());
        // The key is added or replaced and stored as a fresh fetch with the current time.
        Task<?> put = fetched.put(ConfigContainer.newBuilder().replaceConfigsWith(values.put(key, value)).withFetchTime(new Date()).build());
        // Time passes until the write completes, since the cache stores on a background executor.
        while (!put.isComplete()) {
            pass(50);
        }
        // The real-time handler's listeners, read by reflection; a copy is walked so a listener
        // may remove itself while being told.
        Set<ConfigUpdateListener> listeners = ReflectionHelpers.getField(ReflectionHelpers.getField(remote, "configRealtimeHandler"), "listeners");
        for (ConfigUpdateListener listener : new ArrayList<>(listeners)) {
            // Each listener is told that only this key changed; the app then activates the fetch
            // itself, which is why HELP says to wait.
            listener.onUpdate(ConfigUpdate.create(Set.of(key)));
        }
    }

    private void phone(String setting, String value) {
        if (setting.equals("notifications")) {
            // Only on switches notifications on; any other word switches them off.
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(value.equals("on"));
        } else if (setting.equals("background")) {
            // Only restricted restricts; any other word frees the app.
            backgroundRestricted = value.equals("restricted");
            // The application and every screen in the stack get the new setting; screens started
            // later get it through launch.
            restrict(app);
            stack.forEach(e -> restrict(e.activity));
        } else {
            throw new IllegalArgumentException("notifications on|off, background restricted|free: " + setting);
        }
    }

    /** Each context has its own ActivityManager: each says the phone's background setting. */
    private void restrict(Context context) {
        // The shadow on this context's own ActivityManager reports the setting.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setBackgroundRestricted(backgroundRestricted);
    }

    // ---- the host process ----

    /** The command loop, inside Robolectric's sandbox; the application is created by start(). */
    @RunWith(RobolectricTestRunner.class)
    @LazyApplication(LazyLoad.ON)
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowNativeMemoryChunk.class, ShadowUtilsBridge.class},
            instrumentedPackages = {"com.facebook.imagepipeline.memory", "com.blankj.utilcode.util"})
    public static class Session {
        // A JUnit test that never ends on its own: it lasts as long as the command loop.
        @Test
        public void run() throws IOException {
            // Inside the sandbox, so start runs before the lazily created application, as in
            // AppStartTest.
            Launcher launcher = start(System.out);
            // Temporary files the app makes go to its own cache folder.
            System.setProperty("java.io.tmpdir", launcher.app.getCacheDir().getPath()); // as on a phone: the app's cache
            // Reads standard input until end of input or quit; the test then passes.
            launcher.loop(new BufferedReader(new InputStreamReader(System.in)));
        }
    }

    public static void main(String[] args) {
        // as the pom's surefire settings: offline, android-all instrumented at run time from the local repository
        URL androidAll = Launcher.class.getClassLoader().getResource("android/app/Activity.class");
        // The jar's URL reduced to a file path, e.g.
        // file:/repo/android-all.jar!/android/app/Activity.class gives /repo/android-all.jar.
        String jar = androidAll.getPath().replaceFirst("^file:", "").replaceFirst("!.*$", "");
        System.setProperty("robolectric.offline", "true");
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Robolectric looks for its runtime jars in the folder of the one already found, so
        // nothing is downloaded.
        System.setProperty("robolectric.dependency.dir", jar.substring(0, jar.lastIndexOf('/')));
        // native graphics (screenshots) where Robolectric's native runtime ships for this platform
        String arch = System.getProperty("os.arch").replace("amd64", "x86_64").replace("arm64", "aarch64");
        // Any system other than Linux is looked up as mac.
        String os = System.getProperty("os.name").toLowerCase().startsWith("linux") ? "linux" : "mac";
        // Native graphics only where such a runtime folder exists on the classpath; elsewhere shot
        // prints why it can't run.
        if (Launcher.class.getClassLoader().getResource("native/" + os + "/" + arch + "/") != null) {
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        }
        // Session runs as a single JUnit test inside Robolectric's runner, which sets up the
        // sandbox.
        Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) {
            failure.getException().printStackTrace();
        }
        // The exit status is 0 when the session's test passed and 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
