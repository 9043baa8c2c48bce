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
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.biometrics.BiometricManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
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
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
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

    static final String HELP = String.join("\n",
            "tap <view>                 tap a view: its id name or its visible text",
            "hold <view>                long-press a view",
            "type <view> <text>         type text into a text field, key by key (replaces its text)",
            "enter <view>               the keyboard's action key (search, done, ...) in a text field",
            "row <n> [<list>]           choose row n (from 0) of a list (the first one shown, or <list>)",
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
            "                           writes it to the request's output)",
            "account <provider> <id> [<email> <name>]",
            "                           the phone's account for google, facebook, snapchat or tiktok sign-in",
            "biometric yes|no           a finger on the biometric prompt that matches, or not",
            "admin <email>              the backend's operators make that account an admin",
            "config <key> <value>       a Remote Config value published from its console; the app hears a",
            "                           real-time update and binds it within seconds (wait 5000)",
            "phone notifications on|off | phone background restricted|free",
            "                           the phone's settings for the app",
            "alarm [<n>]                list the scheduled alarms, or fire alarm n now",
            "notice [<n>]               list the notifications shown, or tap notification n",
            "quit");

    private static final int CREATED = 0, RESUMED = 1, PAUSED = 2, STOPPED = 3;

    /** One activity of the back stack, and who waits for its result. */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        Activity activity;
        final Entry caller;
        final Intent request;
        final int requestCode;
        int state = CREATED;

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

    private final Application app;
    private final PrintStream out;
    private final List<Entry> stack = new ArrayList<>();
    private final Map<String, ServiceController<?>> services = new HashMap<>();
    private int startId;
    private int toasts;
    private final Map<WebView, String> pages = new WeakHashMap<>();
    /** Another app's screen that the app waits on: who waits, the request and its code. */
    private Entry waiting;
    private Intent asked;
    private int askedCode;
    private IntentSenderRequest senderAsked;
    private boolean backgroundRestricted;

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
        if (backend == null) {
            try {
                backend = ApiBackend.start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty("pregnancycalc.api.url", backend.baseUrl()); // read by ApiClient.baseUrl(...)
    }

    /** Starts the app: its application, then its launcher activity, and settles. */
    public static Launcher start(PrintStream out) {
        System.setProperty("robolectric.bindRealServices", "true"); // bindService creates the service, hands back onBind
        startStandIns();
        Application app = RuntimeEnvironment.getApplication(); // the manifest's application, created and onCreate'd
        PackageManager pm = app.getPackageManager();
        app.getApplicationInfo().processName = app.getPackageName(); // the app's process, where WorkManager runs work
        ShadowApplication.setProcessName(app.getPackageName());
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance(); // a connected, validated network
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        ShadowBiometricManager fingerprint = Shadow.extract(app.getSystemService(BiometricManager.class));
        fingerprint.setCanAuthenticate(true); // a fingerprint is enrolled
        installProviders(app, out);
        Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("the manifest names no MAIN/LAUNCHER activity");
        }
        out.println("application " + app.getClass().getName() + ", launcher " + launch.getComponent().getClassName()
                + ", REST backend " + backend.baseUrl());
        Launcher launcher = new Launcher(app, out);
        app.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        launcher.settle();
        return launcher;
    }

    /**
     * Creates the manifest's content providers, as a phone does when it starts the app's process
     * (Robolectric creates them only when first queried); e.g. androidx.startup's provider initializes
     * WorkManager.
     */
    static void installProviders(Application app, PrintStream out) {
        PackageInfo info;
        try {
            info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (ProviderInfo provider : info.providers == null ? new ProviderInfo[0] : info.providers) {
            try {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            } catch (ClassNotFoundException e) {
                out.println("(provider " + provider.name + " is not in the build)");
            }
        }
    }

    public Activity currentActivity() {
        return stack.isEmpty() ? null : top().activity;
    }

    private Entry top() {
        return stack.get(stack.size() - 1);
    }

    /** Runs the main looper and follows the activities started and finished, until nothing is left. */
    public void settle() {
        ShadowApplication host = shadowOf(app);
        for (int i = 0; i < 1000; i++) {
            focus();
            shadowMainLooper().idle();
            stack.forEach(e -> e.activity = e.controller.get()); // a screen recreated (e.g. for night mode) is a new activity
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                Toast toast = ShadowToast.getLatestToast();
                String text = ShadowToast.getTextOfLatestToast();
                out.println("(toast) " + (text == null && toast.getView() != null ? texts(toast.getView()) : text));
            }
            windows().forEach(this::pages);
            IntentForResult next = host.getNextStartedActivityForResult();
            if (next != null) {
                host.getNextStartedActivity(); // the same start, in Robolectric's other list
                launch(next.intent, next.requestCode);
                continue;
            }
            Entry finished = null;
            for (Entry e : stack) {
                if (e.activity.isFinishing()) {
                    finished = e;
                }
            }
            if (finished == null) {
                return;
            }
            close(finished);
        }
    }

    /** The top window that takes input has the window focus (an activity's, or a dialog's over it). */
    private void focus() {
        View top = null;
        for (View root : windows()) {
            if ((((WindowManager.LayoutParams) root.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                top = root;
            }
        }
        for (View root : windows()) {
            if (root.hasWindowFocus() != (root == top) && root.getViewRootImpl() != null) {
                ReflectionHelpers.callInstanceMethod(root.getViewRootImpl(), "windowFocusChanged",
                        ClassParameter.from(boolean.class, root == top));
            }
        }
    }

    /** A web page asked of a WebView loads: its client hears that it started and finished, as a browser tells. */
    private void pages(View v) {
        if (v instanceof WebView) {
            WebView web = (WebView) v;
            String url = shadowOf(web).getLastLoadedUrl();
            if (url != null && !url.equals(pages.put(web, url)) && web.getWebViewClient() != null) {
                out.println("(web page) " + url);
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
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        IntentSenderRequest sender = stack.isEmpty() ? null : shadowOf(top().activity).getLastIntentSenderRequest();
        if (requestCode < 0 && sender != null && sender != senderAsked) { // a PendingIntent started for a result
            requestCode = sender.requestCode;
            senderAsked = sender;
        }
        if ((info == null || !info.activityInfo.packageName.equals(app.getPackageName())) && requestCode >= 0 && !stack.isEmpty()) {
            waiting = top();
            asked = intent;
            askedCode = requestCode;
            out.println("(another app's screen; the app waits for its answer) " + intent + " " + intent.getExtras());
            return;
        }
        if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
            out.println("(no activity of the app's manifest: a phone would leave the app) " + intent + " " + intent.getExtras());
            return;
        }
        ActivityInfo ai = info.activityInfo;
        intent.setComponent(new ComponentName(ai.packageName, ai.name));
        int flags = intent.getFlags();
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || ai.launchMode != ActivityInfo.LAUNCH_MULTIPLE;
        Entry existing = null;
        for (Entry e : stack) {
            if (e.activity.getClass().getName().equals(ai.name)) {
                existing = e;
            }
        }
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            stack.forEach(e -> e.activity.finish());
        } else if (existing != null && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || ai.launchMode >= ActivityInfo.LAUNCH_SINGLE_TASK || existing == top() && singleTop)) {
            for (Entry e : stack.subList(stack.indexOf(existing) + 1, stack.size())) {
                e.activity.finish();
            }
            if (singleTop) { // the same instance gets the intent
                settle();
                if (existing.state == RESUMED) {
                    existing.controller.pause();
                }
                existing.controller.newIntent(intent).resume();
                existing.state = RESUMED;
                return;
            }
            existing.activity.finish();
        }
        Entry caller = stack.isEmpty() ? null : top();
        if (caller != null && caller.state == RESUMED) {
            caller.controller.pause();
            caller.state = PAUSED;
        }
        Class<? extends Activity> type = load(ai.name);
        Entry entry = new Entry(Robolectric.buildActivity(type, intent), caller, intent, requestCode);
        restrict(entry.activity);
        stack.add(entry);
        out.println("-> " + type.getSimpleName());
        entry.controller.create();
        if (!entry.activity.isFinishing()) {
            entry.controller.start().postCreate(null).resume().visible().topActivityResumed(true);
            entry.state = RESUMED;
            if (caller != null && caller.state == PAUSED) {
                caller.controller.stop().saveInstanceState(new Bundle());
                caller.state = STOPPED;
            }
        }
    }

    /** A finished activity goes; the result goes to its caller, and the one below comes back. */
    private void close(Entry e) {
        boolean wasTop = e == top();
        stack.remove(e);
        out.println("<- " + e.activity.getClass().getSimpleName() + " finished");
        if (e.state == RESUMED) {
            e.controller.pause();
            e.state = PAUSED;
        }
        if (e.requestCode >= 0 && e.caller != null && stack.contains(e.caller)) {
            shadowOf(e.caller.activity).receiveResult(e.request, shadowOf(e.activity).getResultCode(),
                    shadowOf(e.activity).getResultIntent());
        }
        if (wasTop && !stack.isEmpty() && !top().activity.isFinishing() && top().state != RESUMED) {
            if (top().state == STOPPED) {
                top().controller.restart();
            }
            top().controller.resume().topActivityResumed(true);
            top().state = RESUMED;
        }
        if (e.state == PAUSED) {
            e.controller.stop();
        }
        e.controller.destroy();
        if (stack.isEmpty()) {
            out.println("(the app has no activity left: quit, or send an intent)");
        }
    }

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
        out.println("commands: help");
        prompt();
        for (String line; (line = in.readLine()) != null; prompt()) {
            line = line.trim();
            if (line.equals("quit")) {
                return;
            }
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

    private void prompt() {
        Activity a = currentActivity();
        out.print((a == null ? "(no activity)" : a.getClass().getSimpleName()) + "> ");
        out.flush();
    }

    /** Runs one command, then settles. */
    public void run(String line) throws Exception {
        List<String> words = new ArrayList<>(); // words; "quoted" or 'quoted' parts keep their spaces (key='{"a": 1}')
        for (Matcher m = Pattern.compile("(?:[^\\s\"']+|\"[^\"]*\"|'[^']*')+").matcher(line); m.find(); ) {
            words.add(m.group().replaceAll("\"([^\"]*)\"|'([^']*)'", "$1$2"));
        }
        String[] w = words.toArray(new String[0]);
        String rest = line.substring(w[0].length()).trim();
        switch (w[0]) {
            case "help": out.println(HELP); return;
            case "tap": touch(view(rest), 0); break;
            case "hold": touch(view(rest), ViewConfiguration.getLongPressTimeout() + 100); break;
            case "type": type(view(w[1]), rest.substring(w[1].length()).trim()); break;
            case "enter": enter((TextView) view(rest)); break;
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
            case "admin": backend.setAdmin(w[1], true); break;
            case "config": config(w[1], rest.substring(w[1].length()).trim()); break;
            case "phone": phone(w[1], w[2]); break;
            default: out.println("? " + w[0] + " (help lists the commands)"); return;
        }
        settle();
    }

    /** The windows of the current activity (its own, then its dialogs and pop-ups), bottom first. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        List<View> all = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View root : all) {
            Activity a = currentActivity();
            if (root.getVisibility() == View.VISIBLE && a != null && root == a.getWindow().peekDecorView()) {
                roots.add(0, root); // the activity's own window, under the dialogs it opened as it started
            } else if (root.getVisibility() == View.VISIBLE && a != null && activityOf(root.getContext()) == a) {
                roots.add(root);
            }
        }
        return roots;
    }

    private static Activity activityOf(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    /** A shown view by id name, else by its text or description (whole, then part), topmost window first. */
    private View view(String key) {
        int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(key, "id", "android");
        }
        List<View> roots = windows();
        for (int pass = 0; pass < 3; pass++) {
            for (int i = roots.size() - 1; i >= 0; i--) {
                View v = find(roots.get(i), pass, id, key.toLowerCase());
                if (v != null) {
                    return v;
                }
            }
        }
        throw new IllegalArgumentException("no view shown with id or text \"" + key + "\"");
    }

    private static View find(View v, int pass, int id, String key) {
        if (!v.isShown()) {
            return null;
        }
        String text = label(v).toLowerCase();
        if (pass == 0 ? id != 0 && v.getId() == id : pass == 1 ? text.equals(key) : text.contains(key)) {
            return v;
        }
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
        CharSequence s = v instanceof TextView ? ((TextView) v).getText() : null;
        if ((s == null || s.length() == 0) && v.getContentDescription() != null) {
            s = v.getContentDescription();
        }
        return s == null ? "" : s.toString().trim();
    }

    /** The texts in a view, as one line. */
    private static String texts(View v) {
        StringBuilder text = new StringBuilder(label(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            text.append(text.length() > 0 ? " " : "").append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return text.toString().trim();
    }

    /** A finger on the view's centre, lifted after holdMs; a view not laid out is clicked instead. */
    private void touch(View v, long holdMs) {
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            if (holdMs > 0) {
                v.performLongClick();
            } else {
                v.performClick();
            }
            return;
        }
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        float x = xy[0] + v.getWidth() / 2f;
        float y = xy[1] + v.getHeight() / 2f;
        View root = v.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (holdMs > 0) {
            shadowMainLooper().idleFor(Duration.ofMillis(holdMs));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void type(View v, String text) {
        if (!(v instanceof EditText)) {
            throw new IllegalArgumentException("not a text field: " + v);
        }
        EditText field = (EditText) v;
        field.requestFocus();
        field.setText("");
        InputConnection keyboard = field.onCreateInputConnection(new EditorInfo());
        text.codePoints().forEach(c -> { // key by key, as a keyboard commits them
            keyboard.commitText(new String(Character.toChars(c)), 1);
            shadowMainLooper().idle();
        });
    }

    private static void enter(TextView v) {
        int action = v.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        if (action == EditorInfo.IME_ACTION_UNSPECIFIED || action == EditorInfo.IME_ACTION_NONE) {
            key(v, KeyEvent.KEYCODE_ENTER);
        } else {
            v.onEditorAction(action);
        }
    }

    private static void key(View v, int code) {
        long t = SystemClock.uptimeMillis();
        v.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
        v.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, code, 0));
    }

    private void back() {
        List<View> roots = windows();
        if (currentActivity() == null) {
            out.println("(no activity)");
        } else if (roots.isEmpty()) {
            currentActivity().onBackPressed();
        } else {
            key(roots.get(roots.size() - 1), KeyEvent.KEYCODE_BACK);
        }
    }

    private void row(int n, View list) {
        if (list == null) {
            List<View> roots = windows();
            for (int i = roots.size() - 1; i >= 0 && list == null; i--) {
                list = firstList(roots.get(i));
            }
            if (list == null) {
                throw new IllegalArgumentException("no list shown");
            }
        }
        if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            if (rv.getLayoutManager() instanceof LinearLayoutManager) { // the row whole on screen, at the top
                ((LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(n, 0);
            } else {
                rv.scrollToPosition(n);
            }
            shadowMainLooper().idleFor(Duration.ofMillis(50)); // a frame: the rows are laid out
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(n);
            if (holder == null) {
                throw new IllegalArgumentException("no row " + n);
            }
            View clickable = holder.itemView.hasOnClickListeners() ? holder.itemView : clickable(holder.itemView);
            touch(clickable != null ? clickable : holder.itemView, 0); // where the row takes a tap
        } else if (list instanceof AbsSpinner) {
            ((AbsSpinner) list).setSelection(n);
        } else if (list instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) list;
            av.setSelection(n);
            shadowMainLooper().idleFor(Duration.ofMillis(50));
            av.performItemClick(av.getChildAt(n - av.getFirstVisiblePosition()), n, av.getItemIdAtPosition(n));
        } else {
            throw new IllegalArgumentException("not a list: " + list);
        }
    }

    private static View clickable(View v) {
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
        if (v instanceof RecyclerView || v instanceof AdapterView) {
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
        for (long done = 0; done < ms; done += 50) {
            shadowMainLooper().idleFor(Duration.ofMillis(Math.min(50, ms - done)));
            if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
                screen();
            }
            try {
                Thread.sleep(Math.min(50, ms - done));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
            for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
                boolean rtc = a.getType() == AlarmManager.RTC || a.getType() == AlarmManager.RTC_WAKEUP;
                if (a.getTriggerAtMs() <= (rtc ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                    alarms.fireAlarm(a);
                }
            }
            settle();
        }
    }

    private void show() {
        for (View root : windows()) {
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
        if (!text.isEmpty() || v instanceof EditText || (v.hasOnClickListeners() && !id.isEmpty())) {
            String state = v instanceof Checkable ? (((Checkable) v).isChecked() ? "[x] " : "[ ] ") : "";
            if (v instanceof EditText && text.isEmpty() && ((EditText) v).getHint() != null) {
                text = "(hint) " + ((EditText) v).getHint();
            }
            CharSequence error = v instanceof TextView ? ((TextView) v).getError() : null;
            out.println(indent + (id.isEmpty() ? "" : "#" + id + " ") + v.getClass().getSimpleName() + " "
                    + state + (text.isEmpty() ? "" : "\"" + text.replace("\n", "\\n") + "\"")
                    + (error == null ? "" : " (error) \"" + error + "\""));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            boolean list = v instanceof RecyclerView || v instanceof AdapterView;
            for (int i = 0; i < g.getChildCount(); i++) {
                View child = g.getChildAt(i);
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
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private void shot(String file) throws IOException {
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            out.println("screenshots need Robolectric's native graphics (robolectric.graphicsMode=NATIVE; main()"
                    + " sets it where Robolectric ships its native runtime for this platform)");
            return;
        }
        Bitmap bitmap = screen();
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        out.println("saved " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /** A frame of the screen, as the windows draw it now. */
    private Bitmap screen() {
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : windows()) { // each window where its gravity puts it, dimming what is behind
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            Rect frame = new Rect();
            Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, dm.widthPixels, dm.heightPixels),
                    lp.x, lp.y, frame);
            canvas.save();
            canvas.translate(frame.left, frame.top);
            root.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    /** An intent with extras to a component of the app, or of an action (to a service, an activity or a broadcast). */
    private void send(String[] w) throws ReflectiveOperationException {
        ComponentInfo target = component(w[1]);
        Intent intent = new Intent();
        int i = 2;
        if (target == null) {
            intent.setAction(w[1]);
        } else {
            intent.setClassName(app.getPackageName(), target.name);
            if (w.length > 2 && !w[2].contains("=") && !w[2].equals("-d")) {
                intent.setAction(w[i++]);
            }
        }
        for (; i < w.length; i++) {
            if (w[i].equals("-d")) {
                intent.setData(Uri.parse(w[++i]));
                continue;
            }
            int eq = w[i].indexOf('=');
            String[] key = w[i].substring(0, eq).split(":", 2);
            intent.putExtras(extra(key[0], key.length > 1 ? key[1] : "string", w[i].substring(eq + 1)));
        }
        if (target == null) {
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
            intent.setClassName(app.getPackageName(), target.name);
        }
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
            case "list": extra.putStringArrayList(key, new ArrayList<>(List.of(value.split(",")))); break;
            case "map":
                HashMap<String, Object> map = new HashMap<>();
                for (String pair : value.split(",")) {
                    map.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
                extra.putSerializable(key, map);
                break;
            default: extra.putSerializable(key, (Serializable) Class.forName(type).getField(value).get(null));
        }
        return extra;
    }

    /** A started service: created once, as on a phone, then onStartCommand for each intent. */
    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<?> service = services.get(name);
        if (service == null) {
            service = Robolectric.buildService(Launcher.<android.app.Service>load(name), intent).create();
            services.put(name, service);
        }
        service.withIntent(intent).startCommand(0, ++startId);
        if (shadowOf(service.get()).isStoppedBySelf()) {
            services.remove(name).destroy();
        }
    }

    private PackageInfo manifest() {
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean isReceiver(String name) {
        PackageInfo p = manifest();
        return p.receivers != null && List.of(p.receivers).stream().anyMatch(r -> r.name.equals(name));
    }

    /** The manifest's activity, service or receiver of that full or short class name. */
    private ComponentInfo component(String name) {
        PackageInfo p = manifest();
        List<ComponentInfo> all = new ArrayList<>();
        for (ComponentInfo[] kind : new ComponentInfo[][] {p.receivers, p.services, p.activities}) {
            if (kind != null) {
                all.addAll(List.of(kind));
            }
        }
        for (ComponentInfo c : all) {
            if (c.name.equals(name) || c.name.endsWith("." + name)) {
                return c;
            }
        }
        return null;
    }

    private void alarm(int n) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ScheduledAlarm> list = alarms.getScheduledAlarms();
        if (n < 0) {
            for (int i = 0; i < list.size(); i++) {
                ScheduledAlarm a = list.get(i);
                out.println(i + ": at " + a.getTriggerAtMs() + " (type " + a.getType() + ", every " + a.getIntervalMs()
                        + " ms) " + (a.operation != null ? shadowOf(a.operation).getSavedIntent() : a.onAlarmListener));
            }
            out.println("now: " + System.currentTimeMillis() + " (RTC), " + SystemClock.elapsedRealtime() + " (elapsed)");
        } else {
            alarms.fireAlarm(list.get(n));
        }
    }

    private void notice(int n) throws PendingIntent.CanceledException {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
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
        if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            nm.cancel(shown[n].getTag(), shown[n].getId());
        }
        notification.contentIntent.send();
    }

    /** Another app's screen answers: ok gives the request's extras and the file (as data, or written to the output). */
    private void answer(boolean ok, String file) throws IOException {
        if (waiting == null || stack.isEmpty()) {
            throw new IllegalStateException("no other app's screen waits for an answer");
        }
        Intent result = new Intent().putExtras(asked.getExtras() != null ? asked.getExtras() : new Bundle());
        String[] permissions = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (permissions != null) { // the phone's permission dialog: allowed, or not
            int[] granted = new int[permissions.length];
            Arrays.fill(granted, ok ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            result.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, granted);
            if (ok) {
                shadowOf(app).grantPermissions(permissions);
            }
        }
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (ok && file != null && output != null) {
            try (OutputStream os = app.getContentResolver().openOutputStream(output)) {
                Files.copy(Path.of(file), os);
            }
        } else if (ok && file != null) {
            result.setData(Uri.fromFile(new File(file).getAbsoluteFile()));
        }
        Activity caller = stack.contains(waiting) ? waiting.activity : currentActivity(); // a screen between has gone
        waiting = null;
        ReflectionHelpers.callInstanceMethod(Activity.class, caller, "dispatchActivityResult",
                ClassParameter.from(String.class, permissions != null ? "@android:requestPermissions:" : null),
                ClassParameter.from(int.class, askedCode),
                ClassParameter.from(int.class, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED),
                ClassParameter.from(Intent.class, result), ClassParameter.from(String.class, "ACTIVITY_RESULT"));
    }

    /** The phone's account that a sign-in provider's app or service gives. */
    private static void account(String[] w) {
        switch (w[1]) {
            case "google": GoogleSignInAccount.setDeviceAccount(w[2], w.length > 3 ? w[3] : null, w.length > 4 ? w[4] : null, null); break;
            case "facebook": LoginManager.setDeviceAccount(w[2]); break;
            case "snapchat": AuthTokenManager.setDeviceAccount(w[2]); break;
            case "tiktok": TikTokAuthClient.setDeviceAccount(w[2]); break;
            default: throw new IllegalArgumentException("google, facebook, snapchat or tiktok: " + w[1]);
        }
    }

    private static void biometric(boolean match) {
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
        ConfigCacheClient active = ReflectionHelpers.getField(remote, "activatedConfigsCache");
        ConfigCacheClient fetched = ReflectionHelpers.getField(remote, "fetchedConfigsCache");
        JSONObject values = active.getBlocking() == null ? new JSONObject() : new JSONObject(active.getBlocking().getConfigs().toString());
        Task<?> put = fetched.put(ConfigContainer.newBuilder().replaceConfigsWith(values.put(key, value)).withFetchTime(new Date()).build());
        while (!put.isComplete()) {
            pass(50);
        }
        Set<ConfigUpdateListener> listeners = ReflectionHelpers.getField(ReflectionHelpers.getField(remote, "configRealtimeHandler"), "listeners");
        for (ConfigUpdateListener listener : new ArrayList<>(listeners)) {
            listener.onUpdate(ConfigUpdate.create(Set.of(key)));
        }
    }

    private void phone(String setting, String value) {
        if (setting.equals("notifications")) {
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(value.equals("on"));
        } else if (setting.equals("background")) {
            backgroundRestricted = value.equals("restricted");
            restrict(app);
            stack.forEach(e -> restrict(e.activity));
        } else {
            throw new IllegalArgumentException("notifications on|off, background restricted|free: " + setting);
        }
    }

    /** Each context has its own ActivityManager: each says the phone's background setting. */
    private void restrict(Context context) {
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setBackgroundRestricted(backgroundRestricted);
    }

    // ---- the host process ----

    /** The command loop, inside Robolectric's sandbox; the application is created by start(). */
    @RunWith(RobolectricTestRunner.class)
    @LazyApplication(LazyLoad.ON)
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowNativeMemoryChunk.class,
            instrumentedPackages = "com.facebook.imagepipeline.memory")
    public static class Session {
        @Test
        public void run() throws IOException {
            Launcher launcher = start(System.out);
            System.setProperty("java.io.tmpdir", launcher.app.getCacheDir().getPath()); // as on a phone: the app's cache
            launcher.loop(new BufferedReader(new InputStreamReader(System.in)));
        }
    }

    public static void main(String[] args) {
        // as the pom's surefire settings: offline, android-all instrumented at run time from the local repository
        URL androidAll = Launcher.class.getClassLoader().getResource("android/app/Activity.class");
        String jar = androidAll.getPath().replaceFirst("^file:", "").replaceFirst("!.*$", "");
        System.setProperty("robolectric.offline", "true");
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("robolectric.dependency.dir", jar.substring(0, jar.lastIndexOf('/')));
        // native graphics (screenshots) where Robolectric's native runtime ships for this platform
        String arch = System.getProperty("os.arch").replace("amd64", "x86_64").replace("arm64", "aarch64");
        String os = System.getProperty("os.name").toLowerCase().startsWith("linux") ? "linux" : "mac";
        if (Launcher.class.getClassLoader().getResource("native/" + os + "/" + arch + "/") != null) {
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        }
        Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) {
            failure.getException().printStackTrace();
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
