/*
 * Runs the settings screen. It builds the calendar, cycle, profile and night-mode choice groups,
 * the reminder switch and the cycle-date picker from stored preferences, then lists the user's
 * sign-in providers and lets them link Facebook, Instagram, Snapchat, Google, phone or TikTok.
 * Each link path gets a token from its provider and posts it to UsersController with b_link true.
 * On success it either saves the returned providers and rebuilds the rows, or calls
 * refreshProviders to fetch them again. The phone path keeps its state in fields (phoneNumber,
 * countryCode, firebaseProjectId, loadingDialog) that fetchAuthMethods, handleAuthMethods,
 * onActivityResult and VerificationListener read in turn. initSignIn must run before
 * startGoogleSignIn.
 */
package cc.bridenex.pregnancycalc.modules.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProvider;

import app.events.PregnancyApp;
import app.events.SvgEnums;
import app.config.ApiClient;
import app.error.ErrorRequestListener;
import app.login.FacebookAuthHelper;
import app.login.FacebookLoginHelper;
import app.login.InstagramLoginDialog;
import app.login.SnapLoginManager;
import app.login.TikTokLoginManager;
import app.session.UserSession;
import analytics.AnalyticsLogger;
import base.BaseFragment;
import sms.SmsVerifier;
import calendar.CalendarConverter;
import hirondelle.date4j.DateTime;
import app.content.SettingsViewModel;
import auth.AuthCallbackData;
import common.CancelClickListener;
import common.DialogShowListener;
import util.MapBuilder;
import common.SettingsClickListener;
import battery.BackgroundRestrictionChecker;
import util.DateParser;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.UsersController;
import cc.bridenex.pregnancycalc.db.tables.AuthProvMethods;
import cc.bridenex.pregnancycalc.db.tables.UserProvider;
import cc.bridenex.pregnancycalc.modules.user.ActiviatePhoneDialoge;
import cc.bridenex.pregnancycalc.modules.user.InputDialog;
import cc.bridenex.pregnancycalc.modules.user.WebPhoneLoginActivity_;
import cc.bridenex.pregnancycalc.utils.MultiRadioBtn;
import cc.bridenex.pregnancycalc.utils.NetworkUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.github.badoualy.datepicker.DatePickerTimeline;
import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.dorberel.kit.sdk.SnapLogin;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.f_settings)
public class SettingsFragment extends BaseHomeFragment implements GoogleApiClient.OnConnectionFailedListener {


    public static final int NO_REQUEST_CODE = 0;
    /**
     * Stored by fetchAuthMethods and handed to SmsVerifier through
     * VerificationListener.getPhoneNumber, so it must be set before startPhoneVerification runs.
     */
    String phoneNumber;
    /**
     * Upper-cased and sent with the auth-method request, so it must be non-null before
     * fetchAuthMethods is called, or toUpperCase throws NullPointerException.
     */
    String countryCode;
    /**
     * Built in initSignIn together with signInRequest; startGoogleSignIn dereferences both, so
     * calling it before initSignIn throws NullPointerException.
     */
    private SignInClient signInClient;
    private BeginSignInRequest signInRequest;
    /**
     * Receives the One Tap result intent; its callback in initSignIn turns that intent into a
     * Google ID token for loginWithGoogle.
     */
    ActivityResultLauncher signInLauncher;
    /**
     * Sent as s_firebase_project_id by loginWithFirebase; starts empty and is assigned by
     * handleAuthMethods or onActivityResult before the phone link request is made.
     */
    String firebaseProjectId = "";

    /**
     * Starts Google One Tap with the client and request from initSignIn. Both listeners are
     * registered with the activity, so the Tasks API drops them when that activity stops and a
     * late result is not delivered to a stopped screen.
     */
    static void startGoogleSignIn(SettingsFragment fragment) {
        // Launch the UI to select an account.
        Task<BeginSignInResult> beginSignIn = fragment.signInClient
                .beginSignIn(fragment.signInRequest);

        beginSignIn.addOnSuccessListener(fragment.getActivity(), new SignInSuccessListener(fragment))
                .addOnFailureListener(fragment.getActivity(), new ToastFailureListener(fragment));
    }

    /**
     * Stores the phone number for the later SMS step, shows progress, then asks the server which
     * auth methods apply to this phone and upper-cased country code. The reply goes to an
     * AuthProviderCallback built with this fragment and the same phone.
     */
    static void fetchAuthMethods(SettingsFragment fragment, String phone) {

        fragment.phoneNumber = phone;
        fragment.showProgress("جاري الارسال..");

        String reference1 = "login_screen_obtain_auth_methods";

        ApiClient.getService(UsersController.class).authMethod(reference1, phone, fragment.
                        countryCode.
                        toUpperCase(),
                fragment.getSpiceManager()
                , new AuthProviderCallback(fragment, phone));
    }

    /**
     * Chooses the phone-verification route. isWeb is tested first, so a reply flagged both web and
     * native takes the web route. Both the native branch and the final branch set the project id
     * and start Firebase SMS verification.
     */
    static void handleAuthMethods(SettingsFragment fragment, String phone, AuthProvMethods authProvMethods) {


        if (authProvMethods.isWeb()) {
            // The server-supplied web path is written to preferences before the web login activity
            // is started.
            PregnancyApp.prefs.webPathPref().put(authProvMethods.getWebPath());
            // Launches web phone login with request code 88; the ID token it returns is read back
            // in onActivityResult.
            fragment.startActivityForResult(
                    WebPhoneLoginActivity_.intent(fragment.getContext())
                            .phone(phone).get(), 88);
        } else if (authProvMethods.isNative()) {

            fragment.firebaseProjectId = "YOUR_FIREBASE_PROJECT_ID";
            fragment.startPhoneVerification(FirebaseAuth.getInstance());
        } else {

            fragment.firebaseProjectId = "YOUR_FIREBASE_PROJECT_ID";
            fragment.startPhoneVerification(FirebaseAuth.getInstance());

        }

    }

    /**
     * Checks connectivity first. Without a network it shows an error dialog and returns before any
     * progress appears. Otherwise it shows progress and starts SMS verification with a listener
     * that keeps the same FirebaseAuth, so later cancel, submit and resend actions look up
     * SmsVerifier with that instance.
     */
    final void startPhoneVerification(FirebaseAuth auth) {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            NetworkUtils.showMessageDialog(new AlertDialog.Builder(getContext()), "خطأ", "تحقق من اتصالك بالشبكة");
            return;
        }
        showProgress("جاري الارسال..");
        SmsVerifier.getInstance(auth).startVerification(new VerificationListener(auth));
    }


    /**
     * AndroidAnnotations fills these fields in its generated subclass from view ids matching the
     * field names; they are null until that injection has run.
     */
    @ViewById
    MultiRadioBtn calendarTypeBtn;
    @ViewById
    MultiRadioBtn cycleModeBtn;
    @ViewById
    View accountLoginView;
    @ViewById
    MultiRadioBtn profileVisibilityBtn;
    @ViewById
    SwitchCompat reminderSwitch;
    @ViewById
    MultiRadioBtn nightModeBtn;
    @ViewById
    LinearLayout accountsContainer;

    @ViewById
    View adBanner;
    @ViewById
    DatePickerTimeline datePickerTimeline;
    @ViewById
    TextView dateText;
    @ViewById
    TextView dateLabel;

    @ViewById
    TextView accountsTitle;

    /**
     * Obtained at the end of initSignIn from a ViewModelProvider scoped to this fragment.
     */
    SettingsViewModel viewModel;
    /**
     * Code-entry dialog for SMS verification. It is created once in onCodeSent2 and reused on
     * resends, then dismissed when a token arrives or an error occurs.
     */
    InputDialog loadingDialog;
    /**
     * Gregorian date of the last pick in the timeline; stays null until the user selects a date.
     */
    DateTime selectedDate;

    /**
     * Starts the provider refresh request first, then fills each choice group from an ordered map
     * plus an id derived from a preference. After that it sets the reminder switch, the background
     * banner, the date picker, the account rows and the account-login row.
     */
    @Override
    protected void initViews() {

        refreshProviders();

        // LinkedHashMap keeps insertion order, so the Hijri button comes before the Gregorian one.
        LinkedHashMap<Integer, String> calmap = new LinkedHashMap<>();
        calmap.put(R.id.hijri_calendar, "هجري");
        calmap.put(R.id.georgian_calendar, "ميلادي");

        int selectedId;

        // A stored true selects Hijri and false selects Gregorian; the same selectedId variable is
        // reused for each group below.
        if (PregnancyApp.prefs.isHijriCalendar().get()) {
            selectedId = R.id.hijri_calendar;
        } else {
            selectedId = R.id.georgian_calendar;
        }
        calendarTypeBtn.populate(calmap, selectedId, null);

        calendarTypeBtn.setCheckedListener(new CalendarTypeListener(this));

        LinkedHashMap<Integer, String> cycmap = new LinkedHashMap<>();
        cycmap.put(R.id.cycle_mixed, "متتالي");
        cycmap.put(R.id.cycle_separated, "منفصل");

        // daysContinuous false maps to the separated option and true maps to mixed.
        if (!PregnancyApp.prefs.daysContinuous().get()) {
            selectedId = R.id.cycle_separated;
        } else {
            selectedId = R.id.cycle_mixed;
        }

        cycleModeBtn.populate(cycmap, selectedId, null);

        cycleModeBtn.setCheckedListener(new DaysModeListener(this));

        LinkedHashMap<Integer, String> pfvmap = new LinkedHashMap<>();
        pfvmap.put(R.id.profile_ignore, "تجاهل");
        pfvmap.put(R.id.profile_sync, "حساب");
        // isProfileIgnored false preselects sync; true preselects ignore.
        if (!PregnancyApp.prefs.isProfileIgnored().get()) {
            selectedId = R.id.profile_sync;
        } else {
            selectedId = R.id.profile_ignore;
        }

        profileVisibilityBtn.populate(pfvmap, selectedId, null);
        profileVisibilityBtn.setCheckedListener(new WeeksModeListener(this));

        LinkedHashMap<Integer, String> nightmap = new LinkedHashMap<>();
        nightmap.put(R.id.night_mode_auto, "تلقائي");
        nightmap.put(R.id.night_mode_off, "تعطيل");
        nightmap.put(R.id.night_mode_on, "تفعيل");
        // Stored value 1 selects on, 0 selects off, and any other value selects auto. The matching
        // tracking event fires every time this screen is built, not only when the user taps a
        // choice.
        if (PregnancyApp.prefs.getNightModeSetting().get() == 1) {
            selectedId = R.id.night_mode_on;
            SvgEnums.trackEvent("screen_settings_night_on_select");
        } else if (PregnancyApp.prefs.getNightModeSetting().get() == 0) {
            selectedId = R.id.night_mode_off;
            SvgEnums.trackEvent("screen_settings_night_off_select");
        } else {
            selectedId = R.id.night_mode_auto;
            SvgEnums.trackEvent("screen_settings_night_auto_select");
        }


        nightModeBtn.populate(nightmap, selectedId, null);
        nightModeBtn.setCheckedListener(new NightModeListener());

        // The initial state is set before the listener is attached, so restoring the saved value
        // does not reach SwitchCheckListener.
        reminderSwitch.setChecked(PregnancyApp.prefs.isReminderEnabled().get());
        reminderSwitch.setOnCheckedChangeListener(new SwitchCheckListener(this));

        // The banner is only ever made visible here; when the app is not restricted its layout
        // visibility is left as it is.
        if (BackgroundRestrictionChecker.getInstance().isRestricted(getContext())) {
            adBanner.setVisibility(View.VISIBLE);
        }


        setupDatePicker();

        refreshLinkedAccounts();

        // Shown only to a logged-in user; the listener gets index 0.
        accountLoginView.setVisibility(UserSession.isLoggedIn() ? View.VISIBLE : View.GONE);
        accountLoginView.setOnClickListener(new AccountSectionClickListener(this, 0));
    }

    /**
     * Builds the One Tap client and request. Because setFilterByAuthorizedAccounts is false, every
     * Google account on the device is offered, not only ones used before. setAutoSelectEnabled
     * lets a single matching credential be picked without a tap.
     */
    @Override
    protected void initSignIn() {

        signInClient = Identity.getSignInClient(getContext());
        signInRequest = BeginSignInRequest.builder()
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        // Your server's client ID, not your Android client ID.
                        .setServerClientId("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                        .setFilterByAuthorizedAccounts(false)
                        .build())
                .setAutoSelectEnabled(true)
                .build();


        signInLauncher = registerForActivityResult(
                new ActivityResultContracts.StartIntentSenderForResult(),
                result -> {
                    // getSignInCredentialFromIntent throws when the user cancels or the result
                    // holds no credential; every such failure ends here as a toast with the
                    // exception message, and loginWithGoogle is not called.
                    try {
                        SignInCredential credential = signInClient.getSignInCredentialFromIntent(result.getData());
                        String idToken = credential.getGoogleIdToken();
                        loginWithGoogle(idToken);
                    } catch (Exception e) {
                        Toast.makeText(this.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                });

        viewModel = new ViewModelProvider(this).get(SettingsViewModel.class);
    }

    /**
     * Hides the accounts section for a logged-out user. For a logged-in user it registers the
     * TikTok result listener, then rebuilds one row per stored provider. With a null or empty
     * provider list it returns early and leaves the container's visibility and rows as they were.
     */
    void refreshLinkedAccounts() {

        if (!UserSession.isLoggedIn()) {
            accountsContainer.setVisibility(View.GONE);
            accountsTitle.setVisibility(View.GONE);
            return;
        }

        // This listener is what forwards a TikTok auth code to loginWithTiktok, with the manager's
        // state passed as the code verifier; loginWithTiktok ignores a null code.
        TikTokLoginManager.getInstance().login(new TikTokLoginManager.TikTokLoginListener() {
            @Override
            public void onResult(AuthCallbackData authCallbackData) {
                loginWithTiktok(authCallbackData.getAuthCode(), TikTokLoginManager.getInstance().state);
            }
        });

        List<UserProvider> providers = UserSession.getUserProviders();
        if (providers == null || providers.isEmpty()) {
            return;
        }
        accountsContainer.setVisibility(View.VISIBLE);
        accountsTitle.setVisibility(View.VISIBLE);
        // Old rows are cleared first, so each refresh after a link or unlink does not duplicate
        // them.
        accountsContainer.removeAllViews();
        for (UserProvider userProvider : providers) {
            // Calling onFinishInflate directly makes the generated view inflate its layout and
            // bind its children, which the lines below dereference (statusIcon, subtitleText and
            // others).
            ItemLinkAccount_ linkAccount = new ItemLinkAccount_(this.getContext());
            linkAccount.onFinishInflate();

            linkAccount.label = userProvider.s_type;
            // selected mirrors b_linked; the click handler below returns early for selected rows,
            // so an already linked provider cannot be linked again.
            linkAccount.selected = userProvider.b_linked;

            // Maps the provider type, compared case-insensitively, to an icon, a default subtitle
            // and an index. The click handler dispatches on that index: 1 Facebook, 2 Instagram, 3
            // Snapchat, 4 phone, 5 Google, 6 TikTok. A type matching none of them keeps the row's
            // default icon, index and subtitle.
            if (!TextUtils.isEmpty(linkAccount.label)) {
                if (linkAccount.label.equalsIgnoreCase("firebase/phone")) {
                    linkAccount.statusIcon.setImageResource(R.drawable.phone);
                    linkAccount.index = 4;
                    linkAccount.subtitleText.setText("الجوال");
                }
                if (linkAccount.label.equalsIgnoreCase("snapchat")) {
                    linkAccount.statusIcon.setImageResource(R.mipmap.ic_snapchat);
                    linkAccount.index = 3;
                    linkAccount.subtitleText.setText("السناب شات");
                }
                if (linkAccount.label.equalsIgnoreCase("instagram")) {
                    linkAccount.statusIcon.setImageResource(R.mipmap.ic_instagram);
                    linkAccount.index = 2;
                    linkAccount.subtitleText.setText("انستاجرام");
                }
                if (linkAccount.label.equalsIgnoreCase("firebase/facebook.com")) {
                    linkAccount.statusIcon.setImageResource(R.mipmap.ic_facebook);
                    linkAccount.index = 1;
                    linkAccount.subtitleText.setText("الفيسبوك");
                }

                if (linkAccount.label.equalsIgnoreCase("google")) {
                    linkAccount.statusIcon.setImageResource(R.mipmap.ic_gmail);
                    linkAccount.index = 5;
                    linkAccount.subtitleText.setText("جوجل ميل");
                }
                if (linkAccount.label.equalsIgnoreCase("tiktok")) {
                    linkAccount.statusIcon.setImageResource(R.drawable.ic_tiktok);
                    linkAccount.index = 6;
                    linkAccount.subtitleText.setText("التكتوك");
                }


            }
            // A non-empty username replaces the default provider subtitle; a google row with
            // username "a" shows "a" instead of the provider name.
            if (!TextUtils.isEmpty(userProvider.s_username)) {
                linkAccount.subtitleText.setText(userProvider.s_username);
            }
            if (!TextUtils.isEmpty(userProvider.s_avatar)) {
                linkAccount.logoImage.setVisibility(View.VISIBLE);
                linkAccount.logoImage.setImageURI(Uri.parse(userProvider.s_avatar));
            }

            // A linked row shows titleText, which opens the unlink dialog, with the disk icon. An
            // unlinked row hides titleText, so its unlink dialog cannot be opened, and shows the
            // link icon and left icon.
            if (userProvider.b_linked) {
                linkAccount.titleText.setVisibility(View.VISIBLE);
                linkAccount.rightIcon.setImageResource(R.mipmap.disk_line);
                linkAccount.leftIcon.setVisibility(View.GONE);
            } else {
                linkAccount.titleText.setVisibility(View.GONE);
                linkAccount.rightIcon.setImageResource(R.mipmap.link_line);
                linkAccount.leftIcon.setVisibility(View.VISIBLE);

            }
            // Only the provider flagged b_current gets the "current" caption on titleText.
            if (userProvider.b_current) linkAccount.titleText.setText("الحالي");

            // Builds the unlink confirmation for this row's provider. The analytics event name
            // embeds the type, so type google logs screen_settings_unlink_google_click. The
            // negative button hands the screen and this row to UnlinkAccountListener; the neutral
            // button only dismisses the dialog.
            linkAccount.titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(SettingsFragment.this.getContext());
                    String username = userProvider.s_username;
                    String type = userProvider.s_type;
                    HashMap<String, String> context = new HashMap<>();
                    AnalyticsLogger.logEvent("screen_settings_unlink_" + type + "_click", context);
                    dialog.setMessage("سيتم فك الربط مع هذا الحساب:\n " + username);
                    AlertDialog alertDialog = dialog.create();
                    alertDialog.setTitle("فك الربط بالحساب");
                    alertDialog.setCanceledOnTouchOutside(true);
                    alertDialog.setButton(Dialog.BUTTON_NEGATIVE, "حذف", new UnlinkAccountListener(new AccountHolder(SettingsFragment.this), linkAccount));
                    alertDialog.setButton(Dialog.BUTTON_NEUTRAL, "إلغاء", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    alertDialog.show();
                }


            });

            linkAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The listener is attached only to ItemLinkAccount_ rows, which this cast
                    // treats as ItemLinkAccount to read selected and index.
                    ItemLinkAccount itemLinkAccount = (ItemLinkAccount) view;

                    if (itemLinkAccount.selected) return;

                    if (itemLinkAccount.index == 1) {
                        AnalyticsLogger.logSettingsLinkClick("FACE");
                        SettingsFragment.this.getActivity().getApplication();
                        // The callback is registered before loginWithFacebook starts, and the
                        // Facebook result reaches it through onActivityResult forwarding to
                        // callbackManager. The access token is exchanged for a Firebase token
                        // whose provider id becomes s_type. Unlike loginWithFirebase, no project
                        // id is sent.
                        FacebookLoginHelper.registerLoginCallback(new FacebookLoginHelper.FacebookLoginListener() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {

                                FacebookAuthHelper.signInWithFacebook(loginResult.getAccessToken().getToken(),
                                        new FacebookAuthHelper.FirebaseLoginCallback() {
                                            @Override
                                            public void onTokenReceived(String firebaseToken, String providerId) {
                                                // Request body: provider type, token, device id and
                                                // b_link true, the same shape every link path in
                                                // this screen sends.
                                                HashMap<String, Object> hashMap = MapBuilder.of("s_type", providerId, "s_token", firebaseToken);
                                                hashMap.put("s_udid", ApiClient.getAndroidId());
                                                hashMap.put("b_link", true);

                                                // showProgress is guarded, so a failure while
                                                // showing the dialog is only logged and the request
                                                // still goes out.
                                                try {
                                                    SettingsFragment.this.showProgress("جاري الارسال..");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                ApiClient.getService(UsersController.class).loginFirebase
                                                        (getSpiceManager(),
                                                                hashMap, null, new ErrorRequestListener() {
                                                                    @Override
                                                                    public void reset() {
                                                                        try {
                                                                            SettingsFragment.this.hideProgress();
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void showError(SpiceException e, Context context) {
                                                                        super.showError(e, context);
                                                                    }

                                                                    @Override
                                                                    public void onRequestSuccess(Object resultData) {
                                                                        BaseResponse resposne = (BaseResponse) resultData;
                                                                        // Rows are rebuilt only when checkResponse accepts
                                                                        // the reply and it carries a non-empty provider
                                                                        // list. An empty list returns before saving, so the
                                                                        // stored providers are not overwritten with nothing.
                                                                        if (BaseResponse.checkResponse(resposne, getContext(), true,
                                                                                false, null)) {
                                                                            List<UserProvider> userProviders = resposne.userProviders;
                                                                            if (userProviders == null || userProviders.isEmpty())
                                                                                return;
                                                                            UserSession.saveUserProviders(resposne.userProviders);
                                                                            refreshLinkedAccounts();
                                                                        }
                                                                    }
                                                                });
                                            }


                                            @Override
                                            public void onFinish() {
                                                // Progress is hidden here once the token exchange
                                                // finishes.
                                                hideProgress();
                                            }
                                        }
                                );
                            }

                            // Nothing to undo on cancel: progress is only shown after a token has
                            // been received.
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onError(FacebookException exception) {
                                Toast.makeText(getActivity(), exception.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                        FacebookLoginHelper.loginWithFacebook(SettingsFragment.this);


                    } else if (itemLinkAccount.index == 2) {
                        AnalyticsLogger.logSettingsLinkClick("INSTA");
                        // The Instagram dialog yields an authorization code, which is sent as
                        // s_token with type instagram; success handling matches the Facebook path.
                        InstagramLoginDialog.create(getActivity(), new InstagramLoginDialog.InstagramLoginListener() {

                            @Override
                            public void onCode(String code) {
                                HashMap<String, Object> hashMap = MapBuilder.of("s_type", "instagram", "s_token", code);
                                hashMap.put("s_udid", ApiClient.getAndroidId());
                                hashMap.put("b_link", true);

                                SettingsFragment.this.showProgress("جاري الارسال..");
                                ApiClient.getService(UsersController.class).loginInstagram
                                        (getSpiceManager(),
                                                hashMap, new ErrorRequestListener() {
                                                    @Override
                                                    public void reset() {
                                                        try {
                                                            SettingsFragment.this.hideProgress();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void showError(SpiceException e, Context context) {
                                                        super.showError(e, context);
                                                    }

                                                    @Override
                                                    public void onRequestSuccess(Object resultData) {
                                                        BaseResponse resposne = (BaseResponse) resultData;

                                                        if (BaseResponse.checkResponse(resposne, getContext(),
                                                                true, false, null)) {
                                                            List<UserProvider> userProviders = resposne.userProviders;
                                                            if (userProviders == null || userProviders.isEmpty()) return;
                                                            UserSession.saveUserProviders(resposne.userProviders);
                                                            refreshLinkedAccounts();

                                                        }

                                                    }
                                                });
                            }

                            @Override
                            public void onError(String message) {
                                ToastUtils.showLong(message);
                            }
                        }).show();



                    } else if (itemLinkAccount.index == 3) {

                        AnalyticsLogger.logSettingsLinkClick("SNAP");
                        // The listener is registered before login starts. On success the current
                        // Snapchat access token is read from SnapLogin's token manager at that
                        // moment and sent as s_token.
                        SnapLoginManager.getInstance().register(getActivity(), new SnapLoginManager.SnapLoginListener() {
                            @Override
                            public void onLoginSucceeded() {
                                HashMap<String, Object> hashMap = MapBuilder.of("s_type", "snapchat", "s_token",
                                        SnapLogin.getAuthTokenManager(SettingsFragment.this.getContext()).getAccessToken());
                                hashMap.put("s_udid", ApiClient.getAndroidId());
                                hashMap.put("b_link", true);

                                SettingsFragment.this.showProgress("جاري الارسال..");
                                ApiClient.getService(UsersController.class).loginSnapChat
                                        (getSpiceManager(),
                                                hashMap, null, new ErrorRequestListener() {
                                                    @Override
                                                    public void reset() {
                                                        try {
                                                            SettingsFragment.this.hideProgress();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void showError(SpiceException e, Context context) {
                                                        super.showError(e, context);
                                                    }

                                                    @Override
                                                    public void onRequestSuccess(Object resultData) {
                                                        BaseResponse resposne = (BaseResponse) resultData;
                                                        if (BaseResponse.checkResponse(resposne, getContext(), true, false, null)) {
                                                            List<UserProvider> userProviders = resposne.userProviders;
                                                            if (userProviders == null || userProviders.isEmpty()) return;
                                                            UserSession.saveUserProviders(resposne.userProviders);
                                                            refreshLinkedAccounts();
                                                        }

                                                    }
                                                });

                            }

                            // A failed Snapchat login shows nothing; no progress has been shown
                            // yet at that point.
                            @Override
                            public void onLoginFailed() {

                            }
                        });

                        SnapLoginManager.getInstance().login(getActivity());
                    } else if (itemLinkAccount.index == 5) {
                        AnalyticsLogger.logSettingsLinkClick("GMAIL");
                        // The Google result arrives through startGoogleSignIn's listeners, not
                        // through this handler.
                        SettingsFragment.startGoogleSignIn(SettingsFragment.this);

                    } else if (itemLinkAccount.index == 4) {
                        AnalyticsLogger.logSettingsLinkClick("PHONE");
                        SettingsFragment fragment = SettingsFragment.this;
                        // The phone dialog hands the entered number to PhoneNumberCallback, which
                        // also keeps this fragment and the dialog.
                        ActiviatePhoneDialoge phoneDialog = new ActiviatePhoneDialoge(fragment.getContext());
                        phoneDialog.setListener(new PhoneNumberCallback(fragment, phoneDialog));
                        phoneDialog.show();
                    } else if (itemLinkAccount.index == 6) {
                        AnalyticsLogger.logSettingsLinkClick("TIKTOK");
                        // Only starts TikTok authorization; the code comes back through the
                        // listener registered in refreshLinkedAccounts.
                        TikTokLoginManager.getInstance().authorize();
                    }

                }
            });

            accountsContainer.addView(linkAccount);

        }
    }

    /**
     * Sets up a timeline spanning two years before and after the current year. With current year
     * Y, it runs from January 1 of Y-2 to January 1 of Y+2, because the month argument 0 means
     * January. The stored date, or now, is preselected, and the summary text shows that date in
     * the stored calendar.
     */
    void setupDatePicker() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(TimeUtils.getNowDate());
        int year = calendar.get(Calendar.YEAR);

        // The picker's calendar follows the stored preference, so its year, month and day
        // callbacks are Hijri when that preference is true.
        datePickerTimeline.setHijri(PregnancyApp.prefs.isHijriCalendar().get());
        datePickerTimeline.setFirstVisibleDate(year - 2, 0, 1);
        datePickerTimeline.setLastVisibleDate(year + 2, 0, 1);
        DateTime date;
        String savedDateStr = PregnancyApp.prefs.getSavedDate().get();

        // An empty stored string means no cycle date was saved, so today in the default time zone
        // is shown; otherwise the string is parsed by DateParser.
        if (TextUtils.isEmpty(savedDateStr)) {
            date = DateTime.now(TimeZone.getDefault());
        } else {
            date = new DateTime(DateParser.parse(savedDateStr));
        }

        try {
            // The month is passed as DateTime's month minus one, and the callback below adds
            // one back. For example, DateTime month 3 goes in as 2.
            datePickerTimeline.setSelectedDate(date.getYear(), date.getMonth() - 1, date.getDay());
        } catch (Exception e) {
            // A failure to preselect is only logged; centering and listener registration below
            // still run.
            e.printStackTrace();
        }

        datePickerTimeline.centerOnSelection();
        datePickerTimeline.setOnDateSelectedListener(new DatePickerTimeline.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int i, int i2, int i3, int i4) {
                dateLabel.setVisibility(View.VISIBLE);

                // i2 + 1 turns the callback's month into a 1-based month, so i2 = 0 gives month 1;
                // the fields are only formatted, so a Hijri pick (e.g. Safar 29) is shown as is.
                CalendarConverter.HijriDate pickedTime = new CalendarConverter.HijriDate(i, (i2 + 1), i3);

                dateText.setText(pickedTime.format("YYYY-MM-DD", Locale.ENGLISH));
                HashMap<String, String> context = new HashMap<>();
                AnalyticsLogger.logEvent("screen_settings_cycle_date_click", context);

                // selectedDate is always Gregorian. A Hijri pick is converted by
                // CalendarConverter.fromPicker, while a Gregorian pick becomes midnight on that
                // day, so a pick of year y, month index 4, day 9 gives y-05-09.
                if (datePickerTimeline.isHijri()) {

                    selectedDate = CalendarConverter.fromPicker(i, i2 + 1, i3);

                } else {
                    selectedDate = new DateTime(i, i2 + 1, i3, 0, 0, 0, 0);

                }
            }
        });

        // This conversion gets the 1-based DateTime month directly, without the minus one used for
        // the picker. Its Hijri form is shown only when the Hijri preference is set; otherwise the
        // Gregorian date is formatted.
        CalendarConverter.HijriDate summaryDate = CalendarConverter.convert(date.getYear(), date.getMonth(), date.getDay());

        dateText.setText(PregnancyApp.prefs.isHijriCalendar().get() ? summaryDate.format("YYYY-MM-DD", Locale.ENGLISH) : date.format("YYYY-MM-DD", Locale.ENGLISH));


    }

    /**
     * Shows the background-work warning only when the app is restricted and the caller passes
     * ignoreOptimization true; otherwise it does nothing. The positive button opens the device
     * settings screen through SettingsClickListener, and the negative button uses the shared
     * cancel listener.
     */
    public static void showBackgroundWarning(Activity context, boolean ignoreOptimization) {

        if (BackgroundRestrictionChecker.getInstance().isRestricted(context) && ignoreOptimization) {

            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            AlertDialog alertDialog = dialog.create();
            alertDialog.setTitle("تنويه");
            alertDialog.setMessage("لضمان وصول التنبيهات يرجى اضافة التطبيق من ضمن التطبيقات المسموح لها بالعمل في الخلفية , اضغط موافق للذهاب لشاشة اعدادات الجهاز.");
            alertDialog.setButton(Dialog.BUTTON_NEGATIVE, "الغاء الامر", CancelClickListener.INSTANCE);
            alertDialog.setButton(Dialog.BUTTON_POSITIVE, "الذهاب لشاشة الاعدادات", new SettingsClickListener(context, 0));
            alertDialog.setOnShowListener(new DialogShowListener(alertDialog));

            alertDialog.show();
        }
    }

    /**
     * Links a Firebase phone token. It adds the project id chosen earlier by handleAuthMethods or
     * onActivityResult. On an accepted reply it calls refreshProviders to fetch the list again
     * instead of reading providers from this response.
     */
    private void loginWithFirebase(String token, String type) {
        HashMap<String, Object> hashMap = MapBuilder.of("s_type", type, "s_token", token);
        hashMap.put("s_udid", ApiClient.getAndroidId());
        hashMap.put("b_link", true);
        hashMap.put("s_firebase_project_id", firebaseProjectId);
        showProgress("جاري الارسال..");
        ApiClient.getService(UsersController.class).loginFirebase
                (getSpiceManager(),
                        hashMap, null, new ErrorRequestListener() {
                            @Override
                            public void reset() {
                                // hideProgress is guarded, so ending the request cannot throw out
                                // of reset.
                                try {
                                    SettingsFragment.this.hideProgress();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void showError(SpiceException e, Context context) {
                                super.showError(e, context);
                            }

                            @Override
                            public void onRequestSuccess(Object resultData) {
                                BaseResponse resposne = (BaseResponse) resultData;
                                if (BaseResponse.checkResponse(resposne, getContext(),
                                        true, false, null)) {
                                    SettingsFragment.this.refreshProviders();
                                }
                            }
                        });

    }

    /**
     * Sends a TikTok authorization code together with its code verifier; a null code returns
     * before any progress is shown. Success triggers a provider refresh.
     */
    private void loginWithTiktok(String token, String codeVerifier) {
        if (token == null) return;
        HashMap<String, Object> hashMap = MapBuilder.of("s_type", "tiktok", "s_auth_code", token);
        hashMap.put("s_code_verifier", codeVerifier);
        hashMap.put("b_link", true);

        hashMap.put("s_udid", ApiClient.getAndroidId());
        showProgress("جاري الدخول..");
        ApiClient.getService(UsersController.class).login_tiktok
                (getSpiceManager(),
                        hashMap, null, new ErrorRequestListener() {
                            @Override
                            public void reset() {
                                SettingsFragment.this.hideProgress();
                            }

                            @Override
                            public void showError(SpiceException e, Context context) {
                                super.showError(e, context);
                            }

                            @Override
                            public void onRequestSuccess(Object resultData) {
                                BaseResponse resposne = (BaseResponse) resultData;
                                if (BaseResponse.checkResponse(resposne, getContext(),
                                        true, false, null)) {
                                    SettingsFragment.this.refreshProviders();
                                }
                            }
                        });

    }

    /**
     * Fetches the user's providers without showing progress, which is why reset has nothing to
     * hide. It does nothing when logged out. An accepted reply with a non-empty list is saved and
     * the rows are rebuilt; a null or empty list leaves the stored list and the rows untouched.
     */
    private void refreshProviders() {
        if (!UserSession.isLoggedIn()) return;
        ApiClient.getService(UsersController.class).getProviders(getSpiceManager(),
                new ErrorRequestListener() {
                    @Override
                    public void reset() {
                    }

                    @Override
                    public void showError(SpiceException e, Context context) {
                        super.showError(e, context);
                    }

                    @Override
                    public void onRequestSuccess(Object resultData) {
                        BaseResponse resposne = (BaseResponse) resultData;
                        if (BaseResponse.checkResponse(resposne, getContext(),
                                false, false, null)) {
                            List<UserProvider> userProviders = resposne.userProviders;
                            if (userProviders == null || userProviders.isEmpty())
                                return;
                            UserSession.saveUserProviders(resposne.userProviders);
                            refreshLinkedAccounts();
                        }


                    }
                });

    }

    /**
     * Sends the Google ID token from the One Tap launcher; a null token returns before any
     * progress is shown. An accepted reply triggers refreshProviders.
     */
    private void loginWithGoogle(String token) {
        if (token == null) return;
        HashMap<String, Object> hashMap = MapBuilder.of("s_type", "google", "s_token", token);
        hashMap.put("s_udid", ApiClient.getAndroidId());
        hashMap.put("b_link", true);
        showProgress("جاري الدخول..");
        ApiClient.getService(UsersController.class).loginGoogle(getSpiceManager(),
                hashMap, null, new ErrorRequestListener() {
                    @Override
                    public void reset() {
                        SettingsFragment.this.hideProgress();
                    }

                    @Override
                    public void showError(SpiceException e, Context context) {
                        super.showError(e, context);
                    }

                    @Override
                    public void onRequestSuccess(Object resultData) {
                        BaseResponse resposne = (BaseResponse) resultData;
                        if (BaseResponse.checkResponse(resposne, getContext(),
                                true, false, null)) {
                            SettingsFragment.this.refreshProviders();
                        }

                    }
                });

    }


    /**
     * Every result is forwarded first to Facebook's callback manager, which is how the Facebook
     * link callback receives its login. Result code 88 is then handled as a web phone-login result
     * carrying a Firebase ID token.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookLoginHelper.callbackManager.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 88) {
            data.getStringExtra("s_firebase_verification_id");
            String s_firebase_id_token = data.getStringExtra("s_firebase_id_token");
            // With no ID token in the result the user gets a toast and no link request is sent.
            if (TextUtils.isEmpty(s_firebase_id_token)) {
                ToastUtils.showLong("لم يتم العثور على كود التفعيل");
                return;
            }
            // A non-empty project id from preferences is used; otherwise the default FirebaseApp's
            // project id is used.
            firebaseProjectId = TextUtils.isEmpty(PregnancyApp.prefs.getFirebaseProjectId().get()) ? FirebaseApp.getInstance().getOptions().getProjectId() : PregnancyApp.prefs.getFirebaseProjectId().get();

            loginWithFirebase(s_firebase_id_token, "firebase/phone");
        }

    }


    @Override
    public void onDestroy() {
        getContext();
        // The profile is refreshed before super.onDestroy, so links changed on this screen are
        // reloaded when it closes.
        UserSession.refreshProfile();
        super.onDestroy();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


    /** The settings screen an unlink request belongs to (UnlinkAccountListener, UnlinkCallback). */
    static class AccountHolder {
        final SettingsFragment fragment;

        AccountHolder(SettingsFragment fragment) {
            this.fragment = fragment;
        }
    }

    /** Ends the loading shown while an account request runs (the requests' reset()). */
    void refresh() {
        dismissProgress();
    }

    /**
     * Connects SmsVerifier's callbacks to this screen: progress, the code-entry dialog, the final
     * link request and error toasts. It reads the fragment's phoneNumber and loadingDialog fields
     * and keeps the FirebaseAuth used to start verification, so dialog actions reach SmsVerifier
     * through that same instance.
     */
    private class VerificationListener implements SmsVerifier.VerificationListener {
        private final FirebaseAuth auth;

        VerificationListener(FirebaseAuth auth) {
            this.auth = auth;
        }

        @Override
        public void onTokenReceived(String idToken, String verificationId) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            SettingsFragment.this.loginWithFirebase(idToken, "firebase/phone");
        }

        @Override
        public void onStart() {
            // Any progress left from startPhoneVerification is hidden first, with a failure there
            // only logged, then fresh progress is shown, so the two dialogs do not stack.
            try {
                SettingsFragment.this.hideProgress();
            } catch (Exception e) {
                e.printStackTrace();
            }
            SettingsFragment.this.showProgress("جاري الارسال..");

        }

        @Override
        public void hideLoading() {
            SettingsFragment.this.hideProgress();
        }

        @Override
        public void onCodeSent2() {
            if (loadingDialog == null) {
                loadingDialog = new InputDialog(getContext(), false);
                loadingDialog.setListener(new InputDialog.InputDialogListener() {
                    @Override
                    public void onCancel() {
                        SmsVerifier.getInstance(auth).auth.signOut();
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSubmit(String answer) {
                        SmsVerifier.getInstance(auth).verifyCode(answer);
                    }

                    @Override
                    public void onSkip() {
                        SmsVerifier.getInstance(auth).sendVerificationCode();
                    }
                });
            }

            if (!loadingDialog.isShowing())
                loadingDialog.show();
        }

        @Override
        public void onError(Exception e) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            if (e instanceof FirebaseAuthInvalidCredentialsException) {
                Toast.makeText(PregnancyApp.appContext, "خطأ في الكود المستخدم", Toast.LENGTH_LONG).show();
            } else if (e instanceof FirebaseTooManyRequestsException) {
                Toast.makeText(PregnancyApp.appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(PregnancyApp.appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public String getPhoneNumber() {
            return phoneNumber;
        }

        @Override
        public AppCompatActivity getContext() {
            return SettingsFragment.this.getHostActivity();
        }
    }


}
