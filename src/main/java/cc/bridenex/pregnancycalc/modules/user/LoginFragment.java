/*
 * Runs the login screen, where a user signs in by email and password, by phone number, or through
 * Google, TikTok, Facebook or Snapchat, with each option shown only when its remote-config flag is
 * on. The phone path checks the number and formats it to E.164, asks the backend which auth method
 * to use, and then routeAuthMethod picks a web login activity, a backend-sent code, or Firebase
 * SMS verification. Backend login replies end up in handleUserResponse, which stores the linked
 * providers, asks for a nickname if there is none, or logs the user in, posts a ReloadEvent and
 * finishes the activity. Fields such as phoneNumber, verificationMethod, firebaseProjectId and the
 * three lazily built code dialogs carry state between these asynchronous steps. onCreate must
 * build the Google sign-in client, request and launcher before startGoogleSignIn runs, and the
 * event-bus registration made in onAttach is undone in onDetach.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.events.PregnancyApp;
import app.events.ReloadEvent;
import app.events.ClearEvent;
import app.events.EmptyModel;
import app.events.SvgEnums;
import app.config.ApiClient;
import app.error.ErrorRequestListener;
import app.login.FacebookLoginHelper;
import app.login.SnapLoginManager;
import app.login.TikTokLoginManager;
import app.login2.LoginDialog;
import app.session.UserSession;
import analytics.AnalyticsLogger;
import base.BaseFragment;
import util.MapBuilder;
import bus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import util.DateParser;
import sms.SmsVerifier;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.UsersController;
import cc.bridenex.pregnancycalc.db.tables.AuthProvMethods;
import cc.bridenex.pregnancycalc.db.tables.TNotification;
import cc.bridenex.pregnancycalc.db.tables.TTopic;
import cc.bridenex.pregnancycalc.db.tables.TUser;
import cc.bridenex.pregnancycalc.helpers.fireBase.RemoteConfig;
import cc.bridenex.pregnancycalc.utils.NetworkUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.hbb20.CountryCodePicker;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_login)
public class LoginFragment extends BaseFragment implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Built once in onCreate. It both starts Google One Tap sign-in and reads the returned
     * credential in onGoogleSignInResult.
     */
    private SignInClient signInClient;
    /**
     * Asks for a Google ID token from any account, not only accounts that already authorized the
     * app, with auto-select on. It is built once in onCreate and reused on every retry.
     */
    private BeginSignInRequest signInRequest;
    public static final int DEFAULT_FLAG = 0;

    /**
     * Registered in onCreate because AndroidX requires result launchers to be registered before
     * the fragment is started. Every result it receives goes to onGoogleSignInResult.
     */
    ActivityResultLauncher signInLauncher;
    /**
     * Holds the spinner opened by toggleProgress. Null means none is showing, and
     * toggleProgress(true) does nothing while it is set, so this class never stacks two of these
     * spinners.
     */
    private WeakReference<ProgressDialog> progressDialogRef;

    /**
     * Sent as s_passcode by checkVerification2 and verifySkipToNewUser. Nothing in this class
     * assigns it.
     */
    String passcode;
    /**
     * The Firebase SMS code dialog. It is built on the first onCodeSent2 and reused for later
     * codes.
     */
    InputDialog firebaseDialog;
    /**
     * The dialog for codes sent through the backend's own verification method. It is built on the
     * first successful requestMobileVerification2 and reused afterwards.
     */
    InputDialog verificationDialog;
    /**
     * The notification-code dialog. Once built, it keeps the listener from the first successful
     * verifyNotification, including that call's phone and request id.
     */
    InputDialog notificationDialog;
    @ViewById(R.id.emailField)
    TextInputEditText emailField;

    @ViewById(R.id.passwordField)
    TextInputEditText passwordField;

    @ViewById(R.id.phoneButton)
    Button phoneButton;

    @ViewById(R.id.emailLoginView)
    View emailLoginView;



    @ViewById(R.id.instagramView)
    View instagramView;



    @ViewById(R.id.facebookView)
    View facebookView;
    @ViewById(R.id.snapchatView)
    View snapchatView;



    @ViewById(R.id.googleView)
    View googleView;

    @ViewById(R.id.tiktokView)
    View tiktokView;



    @ViewById(R.id.phoneView)
    View phoneView;

    @ViewById(R.id.phoneField)
    EditText phoneField;

    @ViewById(R.id.flipper)
    ViewFlipper flipper;

    @ViewById(R.id.termsText)
    TextView termsText;

    @ViewById(R.id.countryPicker)
    CountryCodePicker countryPicker;

    /**
     * Set by routeAuthMethod when the provider uses the custom method. It is not read in this
     * class.
     */
    String pendingPhone;

    /**
     * The provider's i_mobile_verification_method, stored by routeAuthMethod. It is later sent by
     * verifySkipToNewUser when a Facebook token is present.
     */
    Integer verificationMethod;

    Boolean enabled = true;

    //firebase
    String firebaseProjectId = "";

    /**
     * The E.164 number saved by onPhoneLoginClick before the auth-method request. The EmptyModel
     * event handler reuses it for confirmNotification.
     */
    String phoneNumber;




    /**
     * Public field that verifySkipToNewUser sends as s_facebook_verification_id.
     */
    public String facebookVerificationId = "";

    @Override
    protected void initViews() {
        // Each login row is shown or hidden on its own remote-config flag. GONE is used so hidden
        // rows take up no layout space.
        emailLoginView.setVisibility(RemoteConfig.getInstance().isEmailLoginEnabled() ? View.VISIBLE : View.GONE);
        instagramView.setVisibility(RemoteConfig.getInstance().isInstagramEnabled() ? View.VISIBLE : View.GONE);
        facebookView.setVisibility(RemoteConfig.getInstance().isFaceEnabled() ? View.VISIBLE : View.GONE);
        snapchatView.setVisibility(RemoteConfig.getInstance().isSnapchatEnabled() ? View.VISIBLE : View.GONE);
        googleView.setVisibility(RemoteConfig.getInstance().isGoogleEnabled() ? View.VISIBLE : View.GONE);
        phoneView.setVisibility(RemoteConfig.getInstance().isPhoneEnabled() ? View.VISIBLE : View.GONE);
        tiktokView.setVisibility(RemoteConfig.getInstance().isTiktokEnabled() ? View.VISIBLE : View.GONE);
        // The default country comes from the device locale: the first entry of the locale list on
        // API 24 and later, or the single legacy locale before that. It falls back to "sa" only
        // when the locale is null.
        Locale cc;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cc = getResources().getConfiguration().getLocales().get(0);
        } else {
            cc = getResources().getConfiguration().locale;
        }
        String countryCode = null;
        if (cc != null)
            countryCode = cc.getCountry();
        else
            countryCode = "sa";

        // A non-empty SIM country ISO overrides the locale's country. Any exception here, such as
        // a missing telephony service, keeps the locale-derived code.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            countryCode = !TextUtils.isEmpty(telephonyManager.getSimCountryIso()) ? telephonyManager.getSimCountryIso() : countryCode;
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (TextUtils.isEmpty(countryCode)) {

        }

        // Binding phoneField lets the picker combine the selected country with the typed digits.
        // getFormattedPhoneNumber depends on this through getFullNumber.
        countryPicker.registerCarrierNumberEditText(phoneField);
        // The same code is set as both the default and the current country, so the picker starts
        // on the detected country.
        countryPicker.setDefaultCountryUsingNameCode(countryCode);
        countryPicker.setCountryForNameCode(countryCode);

        countryPicker.setCurrentTextGravity(com.hbb20.CountryCodePicker.TextGravity.RIGHT);


        try {
            TelephonyManager mTelephonyMgr;
            mTelephonyMgr = (TelephonyManager) getActivity().getSystemService(
                    Context.TELEPHONY_SERVICE);
            // Prefills the phone field from the SIM line number when one is available, stripping
            // the selected country calling code first. For example, with code "966" the line
            // "+966500000000" fails the plain prefix check, matches "+966", and becomes
            // "500000000".
            String lineNumber = mTelephonyMgr.getLine1Number();
            if (!TextUtils.isEmpty(lineNumber)) {
                String codeExt = countryPicker.getSelectedCountryCode();
                if (lineNumber.startsWith(codeExt))
                    lineNumber = lineNumber.substring(codeExt.length(), lineNumber.length());
                else if (lineNumber.startsWith("+" + codeExt))
                    lineNumber = lineNumber.substring(("+" + codeExt).length(), lineNumber.length());
                phoneField.setText(lineNumber);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Logs a screen-open analytics event with no parameters.
        AnalyticsLogger.logEvent("open_screen_login", new HashMap<>());


        String finalText = "بتسجيلك الدخول في التطبيق فأنت موافق على سياسة الخصوصية, اضغط هنا للمشاهدة";
        // The blue colour and underline cover character offset 58 to the end of the text. The
        // offset fits only this exact string, so any edit to the text means recomputing 58.
        SpannableString text = new SpannableString(finalText);
        // the call to action at the end of the text is highlighted
        text.setSpan(new
                ForegroundColorSpan(Color.BLUE), 58, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new UnderlineSpan(), 58, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsText.setText(text);
        // The whole text view is clickable, not just the highlighted part. A tap opens
        // WebViewActivity_.
        termsText.setOnClickListener(v -> {
            WebViewActivity_.intent(LoginFragment.this).start();
        });

    }

    @Click(R.id.emailLoginButton)
    protected void onEmailLoginClick() {
        SvgEnums.trackEvent("screen_login_mail_click");
        String email = emailField.getText().toString();
        String pass = passwordField.getText().toString();

        emailField.setError(null);
        passwordField.setError(null);

        if (TextUtils.isEmpty(email.trim())) {
            String message = "حقل الاميل مطلوب";
            emailField.setError(message);
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailField.setError("الرجاء ادخال اميل صحيحا");
        } else if (TextUtils.isEmpty(pass)) {
            passwordField.setError("الحقل مطلوب");
        } else {
            // The FCM instance id and push token are concatenated onto "", so a null value is sent
            // as the text "null" rather than as a missing value.
            showProgress("جاري الارسال...");
            Map<String, Object> params = new HashMap<>();
            params.put("s_fcm_iid", "" + FirebaseInstanceId.getInstance().getId());
            params.put("s_pns_token", "" + PregnancyApp.prefs.pnsToken().get());
            params.put("i_pns_type", "1");

            params.put("s_email", email.trim());
            // The password is sent as the hash from UserSession.md5, never as typed.
            params.put("s_password", UserSession.md5(pass));

            params.put("s_udid", ApiClient.getAndroidId());

            ApiClient.getService(UsersController.class).login(getSpiceManager(),
                    params, new ErrorRequestListener() {
                        @Override
                        public void reset() {
                            // Hides the progress opened before the request.
                            hideProgress();
                        }

                        @Override
                        public void showError(SpiceException spiceException, Context context) {
                            super.showError(spiceException, context);

                        }

                        @Override
                        public void onRequestSuccess(Object object) {
                            // After checkResponse passes, the first returned user is taken. Taking
                            // it from an empty collection throws, and the catch below turns that
                            // into the failure toast.
                            BaseResponse response = (BaseResponse) object;
                            if (BaseResponse.checkResponse(response, getContext(), true, true, null)) {
                                try {
                                    TUser user = (TUser) response.getObjects().iterator().next();
                                    if (user != null) {
                                        // If a different user was stored before (stored id greater
                                        // than zero and not equal), topic favourites are reset
                                        // before this login replaces the session.
                                        if (PregnancyApp.prefs.userId().get() > 0 && PregnancyApp.prefs.userId().get() != user.getPk_i_id()) {
                                            TTopic.resetFavorite();
                                        }
                                        // Only a successful UserSession.login posts ReloadEvent
                                        // and finishes the activity. Otherwise the user stays on
                                        // this screen with a toast.
                                        if (UserSession.login(user)) {
                                            EventBus.getDefault().post(new ReloadEvent());
                                            getActivity().finish();
                                        } else {
                                            Toast.makeText(getContext(), "لم يتم التوثيق", Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Toast.makeText(getContext(), "لم يتم التوثيق", Toast.LENGTH_LONG).show();
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Toast.makeText(getContext(), "لم يتم التوثيق", Toast.LENGTH_LONG).show();
                                }
                            } else if (response != null &&
                                    response.mResponseStatus != null && response.mResponseStatus.errors != null &&
                                    !response.mResponseStatus.errors.isEmpty()) {
                                // Server field errors are mapped onto the matching inputs. A key
                                // missing from the error map sets null, which clears that field's
                                // error.
                                emailField.setError(response.mResponseStatus.errors.get("s_email") != null ? response.mResponseStatus.errors.get("s_email").getMessage() : null);
                                passwordField.setError(response.mResponseStatus.errors.get("s_password") != null ? response.mResponseStatus.errors.get("s_password").getMessage() : null);
                            }
                        }
                    });
        }
    }

    @Click(R.id.phoneButton)
    protected void onPhoneLoginClick() {
        // Clears the stored nickname before any phone check, so a later nickname prompt starts
        // empty.
        PregnancyApp.prefs.nickname().put("");
        AnalyticsLogger.logEvent("screen_login_phone_click", new HashMap<>());

        String phone = phoneField.getText().toString();
        phoneField.setError(null);
        // Whitespace-only input counts as empty, and focus moves to the field so the user can type
        // at once.
        if (TextUtils.isEmpty(phone.trim())) {
            phoneField.setError("الحقل  مطلوب");
            phoneField.requestFocus();
            return;
        }
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber phoneNumber = null;
        try {
            // Parsing with the picker's region lets local numbers without a "+" work. For example,
            // region "SA" with "0501234567" formats to "+966501234567". A parse exception or an
            // invalid number shows the same error and stops here.
            phoneNumber = phoneUtil.parse(phone, countryPicker.getSelectedCountryNameCode());
            phone = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
            if (phoneUtil.isValidNumber(phoneNumber)) {
            } else {
                phoneField.setError("اما رقم الجوال غير صحيح او لم يتم اختيار الدولة");
                return;
            }
        } catch (NumberParseException e) {
            phoneField.setError("اما رقم الجوال غير صحيح او لم يتم اختيار الدولة");
            return;
        }


        // Shows a dialog and stops when there is no network, before any progress or request
        // starts.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
        } else {
            NetworkUtils.showMessageDialog(new AlertDialog.Builder(getContext()), "خطأ", "تحقق من اتصالك بالشبكة");
            return;
        }

        // Saves the E.164 number for the EmptyModel handler. The auth-method lookup sends the
        // upper-cased region code, and AuthCheckCallback receives the reply.
        this.phoneNumber = phone;
        showProgress("جاري الارسال..");
        ApiClient.getService(UsersController.class).authMethod("login_screen_obtain_auth_methods", phone, countryPicker.getSelectedCountryNameCode().toUpperCase(), getSpiceManager(), new AuthCheckCallback(this, phone));

    }


    /**
     * Checks the network and hides the keyboard, then starts SMS verification on the SmsVerifier
     * tied to this FirebaseAuth. The listener below connects that verifier to this screen's
     * dialogs, spinner and backend login.
     */
    final void startFirebaseVerification(final FirebaseAuth firebaseAuth) {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
        } else {
            NetworkUtils.showMessageDialog(new AlertDialog.Builder(getContext()), "خطأ", "تحقق من اتصالك بالشبكة");
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(phoneField.getWindowToken(), 0);
        SmsVerifier.getInstance(firebaseAuth).startVerification(new SmsVerifier.VerificationListener() {
            @Override
            public void onStart() {
                // onStart and hideLoading switch the spinner held in progressDialogRef, which is
                // separate from showProgress.
                toggleProgress(true);
            }

            @Override
            public void onTokenReceived(String token, String providerToken) {
                // The code dialog closes before the Firebase token is exchanged with the backend
                // as type "firebase/phone".
                if (firebaseDialog != null && firebaseDialog.isShowing())
                    firebaseDialog.dismiss();

                loginFirebase2(token, "firebase/phone");
            }

            @Override
            public void onError(Exception e) {
                if (firebaseDialog != null && firebaseDialog.isShowing())
                    firebaseDialog.dismiss();
                // Invalid credentials get a fixed message. Quota errors and every other error show
                // the exception's own message through the application context.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    // Invalid request
                    Toast.makeText(PregnancyApp.appContext, "خطأ في الكود المستخدم", Toast.LENGTH_LONG).show();
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    // The SMS quota for the project has been exceeded
                    Toast.makeText(PregnancyApp.appContext, e.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(PregnancyApp.appContext, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void hideLoading() {
                toggleProgress(false);
            }

            @Override
            public String getPhoneNumber() {
                // The verifier dials the number built from the picker, not the raw text in
                // phoneField.
                return getFormattedPhoneNumber();
            }

            @Override
            public void onCodeSent2() {
                // The dialog is built once. Cancel signs the verifier's FirebaseAuth out and
                // closes it, submit checks the typed code, and skip asks for a new code.
                // getContext here is this listener's own override, so the dialog gets the
                // AppCompatActivity.
                if (firebaseDialog == null) {
                    firebaseDialog = new InputDialog(getContext(), false);
                    firebaseDialog.listener = new InputDialog.InputDialogListener() {
                        @Override
                        public void onCancel() {
                            SmsVerifier.getInstance(firebaseAuth).auth.signOut();
                            firebaseDialog.dismiss();

                        }

                        @Override
                        public void onSubmit(String txt) {
                            SmsVerifier.getInstance(firebaseAuth).verifyCode(txt);
                        }

                        @Override
                        public void onSkip() {
                            SmsVerifier.getInstance(firebaseAuth).sendVerificationCode();
                        }
                    };
                }
                if (!firebaseDialog.isShowing())
                    firebaseDialog.show();
            }

            @Override
            public AppCompatActivity getContext() {
                // Supplies the AppCompatActivity that the verifier and the dialog built in
                // onCodeSent2 use as their context.
                return getCompatActivity();
            }
        });
    }

    /**
     * Asks the backend to send a code through the given method for this phone and device id. When
     * the reply passes checkResponse, the code dialog opens with ProgressDialogListener.
     */
    final void requestMobileVerification2(String phone, int method) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("i_method", method);
        params.put("s_mobile_number", phone);
        params.put("s_udid", ApiClient.getAndroidId());
        ApiClient.getService(UsersController.class).requestMobileVerification(getSpiceManager(), params,
                new ErrorRequestListener() {
                    @Override
                    public void reset() {
                        hideProgress();
                    }

                    // This override does not call super, so a failed request starts Firebase
                    // verification on the default instance instead of using the listener's default
                    // failure handling.
                    @Override
                    public void onRequestFailure(SpiceException e) {
                        // the custom provider is unavailable, fall back to Firebase
                        startFirebaseVerification(FirebaseAuth.getInstance());
                    }

                    @Override
                    public void onRequestSuccess(Object object) {
                        if (BaseResponse.checkResponse((BaseResponse) object, getContext(), true, false, "")) {
                            if (verificationDialog == null) {
                                verificationDialog = new InputDialog(getContext(), false);
                                verificationDialog.listener = new ProgressDialogListener(LoginFragment.this);
                            }
                            if (!verificationDialog.isShowing()) {
                                verificationDialog.show();
                            }
                        }
                    }
                });
    }

    /**
     * Adds a leading "+" when the picker's full number lacks one, then parses and returns E.164.
     * For example, "966501234567" becomes "+966501234567". Any exception returns "".
     */
    public String getFormattedPhoneNumber() {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            String number = countryPicker.getFullNumber().startsWith("+") ? countryPicker.getFullNumber() : "+" + countryPicker.getFullNumber();
            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(number, countryPicker.getSelectedCountryNameCode());
            return phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook's callback manager sees every result first, whatever the code.
        FacebookLoginHelper.callbackManager.onActivityResult(requestCode, resultCode, data);

        // The checks below test resultCode, not requestCode. Each compares against a different
        // value, so at most one branch runs per result.
        if (resultCode == 88) {
            String verificationId = data.getStringExtra("s_firebase_verification_id");
            String idToken = data.getStringExtra("s_firebase_id_token");
            if (TextUtils.isEmpty(idToken)) {
                ToastUtils.showLong("لم يتم العثور على كود التفعيل");

            } else {
                // The stored Firebase project id wins when it is non-empty. Otherwise the default
                // FirebaseApp's project id is used, and loginFirebase2 sends it.
                firebaseProjectId = TextUtils.isEmpty(PregnancyApp.prefs.firebaseProjectId().get()) ? FirebaseApp.getInstance().getOptions().getProjectId() : PregnancyApp.prefs.firebaseProjectId().get();
                loginFirebase2(idToken, "firebase/phone");
            }
        }
        if (resultCode == 9901) {
            // A result code of 9901 reruns the whole phone-login click, validation included.
            onPhoneLoginClick();
        }
        if (resultCode == 9902) {
            // A result code of 9902 starts Google sign-in again.
            startGoogleSignIn();
        }

    }

    private void loginGoogle2(String code) {
        // A null token sends no request. A non-null token is posted as type "google" with the
        // device id, and the reply goes to handleUserResponse.
        if (code != null) {
            Map<String, Object> params = MapBuilder.of("s_type", "google", "s_token", code);
            params.put("s_udid", ApiClient.getAndroidId());
            showProgress("جاري الدخول..");
            ApiClient.getService(UsersController.class).loginGoogle(getSpiceManager(), params, null,
                    new ErrorRequestListener() {
                        @Override
                        public void reset() {
                            hideProgress();

                        }

                        @Override
                        public void showError(SpiceException spiceException, Context context) {
                            super.showError(spiceException, context);
                        }

                        @Override
                        public void onRequestSuccess(Object object) {
                            BaseResponse response = (BaseResponse) object;
                            handleUserResponse(response);

                        }
                    });

        }
    }

    /**
     * Sends the token, the type and the firebaseProjectId last set by routeAuthMethod or
     * onActivityResult. The reply is first offered to LoginDialog.handleProviderResponse, and
     * reaches handleUserResponse only when that returns false.
     */
    final void loginFirebase2(String code, String type) {
        Map<String, Object> params = MapBuilder.of("s_type", type, "s_token", code);
        params.put("s_udid", ApiClient.getAndroidId());
        params.put("s_firebase_project_id", firebaseProjectId);
        showProgress("جاري الارسال..");
        ApiClient.getService(UsersController.class).loginFirebase(getSpiceManager(), params, null,
                new ErrorRequestListener() {
                    @Override
                    public void reset() {
                        // hideProgress is wrapped so that an exception while closing the progress
                        // is caught here.
                        try {
                            hideProgress();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void showError(SpiceException spiceException, Context context) {
                        super.showError(spiceException, context);
                    }

                    @Override
                    public void onRequestSuccess(Object object) {
                        BaseResponse response = (BaseResponse) object;
                        if (!LoginDialog.handleProviderResponse(getContext(), response, getChildFragmentManager())) {
                            handleUserResponse(response);
                        }
                    }
                });

    }

    private void startGoogleSignIn() {
        // Needs signInClient, signInRequest and signInLauncher from onCreate. The listeners are
        // scoped to the activity, so the Tasks API removes them when it stops. A successful begin
        // launches the returned pending intent through the launcher.
        signInClient.beginSignIn(signInRequest)
                .addOnSuccessListener(getActivity(), new OnSuccessListener<BeginSignInResult>() {
                    @Override
                    public void onSuccess(BeginSignInResult result) {
                        try {
                            IntentSender googleSignIn = result.getPendingIntent().getIntentSender();
                            signInLauncher.launch(new IntentSenderRequest.Builder(googleSignIn).build());
                        } catch (Exception e) {
                        }
                    }
                })
                .addOnFailureListener(getActivity(), new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A failed begin shows the failure's message as a toast.
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Click(R.id.googleView)
    protected void onGoogleLoginClick() {
        // Tracks the click, then runs the same flow as the retry button.
        SvgEnums.trackEvent("screen_login_gmail_click");
        startGoogleSignIn();
    }
    @Click(R.id.googleSignInRetry)
    protected void onGoogleSignInRetryClick() {
        startGoogleSignIn();
    }

    public void checkVerification2(String phone, int verification_method) {
        // Sends the method, phone and stored passcode with the device id. ProfileCallback receives
        // the reply.
        showProgress("جاري الدخول..");
        Map<String, Object> params = new HashMap<>();
        params.put("i_method", verification_method);
        params.put("s_mobile_number", phone);
        params.put("s_passcode", passcode);
        params.put("s_udid", ApiClient.getAndroidId());
        ApiClient.getService(UsersController.class).checkVerification(getSpiceManager(),
                params, new ProfileCallback(this));

    }

    final void loginTiktok(String code, String verifier) {
        // A null code sends no request. The code and verifier are posted as a TikTok login with
        // b_link false, and the reply goes to handleUserResponse.
        if (code != null) {
            Map params = MapBuilder.of("s_type", "tiktok", "s_auth_code", code);
            params.put("s_code_verifier", verifier);
            params.put("b_link", Boolean.FALSE);
            params.put("s_udid", ApiClient.getAndroidId());
            showProgress("جاري الدخول..");
            ApiClient.getService(UsersController.class).login_tiktok(getSpiceManager(), params, null,
                    new ErrorRequestListener() {
                        @Override
                        public void reset() {
                            hideProgress();
                        }

                        @Override
                        public void showError(SpiceException spiceException, Context context) {
                            super.showError(spiceException, context);
                        }

                        @Override
                        public void onRequestSuccess(Object object) {
                            BaseResponse response = (BaseResponse) object;
                            handleUserResponse(response);

                        }
                    });

        }
    }

    final void verifyNotification(String phone, AuthProvMethods authProvMethods) {
        // Asks the backend to verify the phone by notification. On success the code dialog opens,
        // bound to this phone and the reply's request id. If checkResponse fails, routeAuthMethod
        // picks the provider's own method instead.
        Map<String, Object> params = SvgEnums.singletonMap("s_mobile_number", phone);
        params.put("s_udid", ApiClient.getAndroidId());
        showProgress("جاري الارسال..");
        ApiClient.getService(UsersController.class).notificationVerify(getSpiceManager(), params,
                new ErrorRequestListener() {
                    @Override
                    public void reset() {
                        try {
                            hideProgress();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void showError(SpiceException spiceException, Context context) {
                        super.showError(spiceException, context);
                    }

                    @Override
                    public void onRequestSuccess(Object object) {
                        BaseResponse response = (BaseResponse) object;
                        if (BaseResponse.checkResponse(response, getContext(), true, false, null)) {
                            if (notificationDialog == null) {
                                notificationDialog = new InputDialog(getContext(), true);
                                notificationDialog.setCanceledOnTouchOutside(false);
                                notificationDialog.listener = new VerificationCodeListener(LoginFragment.this, phone,
                                        response.s_verification_request_id);
                            }
                            if (!notificationDialog.isShowing())
                                notificationDialog.show();
                        } else {
                            // notification verification is not possible, use the provider's own method
                            routeAuthMethod(LoginFragment.this, phone, authProvMethods);
                        }
                    }
                });

    }

    /**
     * Shows or hides the one spinner held in progressDialogRef. Showing does nothing if one is
     * already held, and a failure to create it is logged. Hiding dismisses the spinner and clears
     * the reference so the next show can create one.
     */
    private void toggleProgress(boolean show) {
        if (show) {
            if (progressDialogRef == null) {
                try {
                    progressDialogRef = new WeakReference<>(ProgressDialog.show(getContext(), "", "يرجى الانتظار..", true));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            if (progressDialogRef != null) {
                ProgressDialog dialog = progressDialogRef.get();
                dialog.dismiss();
                progressDialogRef = null;
            }
        }
    }

    /**
     * Shows a dialog that cannot be cancelled and asks a new user for a nickname. It sets
     * profileStep to -1 and clears the stored nickname first.
     */
    private void showNameDialog(String refreshToken) {
        Context context = getContext();
        ChangeNameDialoge dialog = new ChangeNameDialoge(context);

        PregnancyApp.prefs.profileStep().put(-1);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        PregnancyApp.prefs.nickname().put("");
        dialog.setCurrentName("");
        dialog.messageText = "يرجى اضافة اسم للعضوية";
        dialog.hideCancel = true;
        dialog.listener = new ChangeNameDialoge.ChangeNameListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onSave(String name) {
                showProgress("جاري الارسال...");
                // The nickname update is authorised with the token passed in as a Bearer header
                // value.
                Map<String, Object> map = SvgEnums.singletonMap("s_nickname", name);
                map.put("token", "Bearer " + refreshToken);
                ApiClient.getService(UsersController.class).updatePRofile(getSpiceManager(),
                        map, new ErrorRequestListener() {
                            @Override
                            public void reset() {
                                hideProgress();
                            }

                            @Override
                            public void onRequestSuccess(Object object) {

                                BaseResponse response = (BaseResponse) object;
                                // On success, the reply is passed back through handleUserResponse,
                                // which logs the user in once the nickname is present. Only an
                                // s_nickname field error is shown, and the dialog stays open.
                                if (BaseResponse.checkResponse(response, getContext(),
                                        true, false, "")) {
                                    handleUserResponse(response);
                                    dialog.dismiss();
                                } else {
                                    if (response.mResponseStatus != null &&
                                            response.mResponseStatus.errors != null && !response.mResponseStatus.errors.isEmpty()) {
                                        if (response.mResponseStatus.errors.containsKey("s_nickname")) {
                                            Toast.makeText(PregnancyApp.appContext, response.mResponseStatus.errors.get("s_nickname").getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }


                            }
                        });

            }
        };
        dialog.show();

    }

    @Subscribe
    public void onEventMainThread(ClearEvent empty) {
        getActivity().finish();
    }

    @Subscribe
    public void onEventMainThread(EmptyModel empty) {
        confirmNotification(phoneNumber, null, null);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration here is undone in onDetach, so events reach this fragment only while it is
        // attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the sign-in client, request and result launcher that startGoogleSignIn and
        // onGoogleSignInResult need.
        signInClient = Identity.getSignInClient(getContext());
        signInRequest = BeginSignInRequest.builder()
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        .setServerClientId("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                        .setFilterByAuthorizedAccounts(false)
                        .build())
                .setAutoSelectEnabled(true)
                .build();
        signInLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(),
                result -> onGoogleSignInResult(this, result)
        );

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregistering first stops bus events arriving while the spinner is closed.
        EventBus.getDefault().unregister(this);
        try {
            toggleProgress(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Exceptions from BaseFragment's hideProgress are swallowed so super.onDestroy still
            // runs.
            this.hideProgress();
        } catch (Exception ex) {
        }
        super.onDestroy();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Sends the phone, passcode and request id with the device id. The reply goes through the same
     * provider-first handling as loginFirebase2, after checkResponse.
     */
    final void confirmNotification(String number, String passcode, String request_id) {
        showProgress("جاري الارسال...");
        Map<String, Object> params = MapBuilder.of("s_mobile_number", number, "s_passcode", passcode);
        params.put("s_verification_request_id", request_id);
        params.put("s_udid", ApiClient.getAndroidId());
        ApiClient.getService(UsersController.class).notificationConfirm(getSpiceManager(), params,
                new ErrorRequestListener() {
                    @Override
                    public void reset() {
                        // Dismissing notificationDialog sits inside the try because it is still
                        // null when this is reached from the EmptyModel handler before any
                        // notification dialog was built.
                        try {
                            hideProgress();
                            notificationDialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onRequestSuccess(Object object) {
                        BaseResponse response = (BaseResponse) object;
                        if (BaseResponse.checkResponse(response, getContext(), true, false, "")) {
                            if (!LoginDialog.handleProviderResponse(getContext(), response, getChildFragmentManager())) {
                                handleUserResponse(response);
                            }
                        }
                    }
                });

    }

    final void handleUserResponse(BaseResponse<TUser> response) {
        // The shared final step for most login replies. A reply that fails checkResponse shows a
        // generic login-failed toast.
        if (BaseResponse.checkResponse(response, getContext(), true, false, null)) {


            // Linked providers are saved whenever present, even if no user follows.
            if (response.userProviders != null && !response.userProviders.isEmpty()) {
                UserSession.saveUserProviders(response.userProviders);
            }
            try {
                if (response.getObjects() == null || response.getObjects().isEmpty()) {
                    Toast.makeText(getContext(), "لم يتم ارجاع المستخدم", Toast.LENGTH_LONG).show();
                } else {
                    TUser user = response.getObjects().iterator().next();
                    if (user != null) {
                        if (PregnancyApp.prefs.userId().get() > 0 && PregnancyApp.prefs.userId().get() != user.getPk_i_id()) {
                            TTopic.resetFavorite();
                        }
                        // A user without a nickname is sent to showNameDialog instead of being
                        // logged in. The token used is the user's access token, or the first
                        // device's token when that is empty.
                        if (TextUtils.isEmpty(user.getS_nickname())) {
                            String refreshToken = user.getS_access_token();
                            showNameDialog(TextUtils.isEmpty(refreshToken) ? user.getUser_device().get(0).getS_access_token() : refreshToken);
                        } else {
                            if (UserSession.login(user)) {
                                EventBus.getDefault().post(new ReloadEvent());
                                getActivity().finish();
                            } else {
                                Toast.makeText(getContext(), "لم يتم التوثيق", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        Toast.makeText(getContext(), "لم يتم التوثيق", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Toast.makeText(getContext(), "حدث خطأ أثناء الدخول", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void setupLocaleAndCleanup() {

        // Registers the TikTok, Facebook and Snapchat login listeners, each holding this fragment.
        TikTokLoginManager.getInstance().login(new TikTokLoginListener(this));

        getActivity().getApplication();
        FacebookLoginHelper.registerLoginCallback(new FacebookLoginListener(this));

        SnapLoginManager.getInstance().register(getActivity(), new SnapchatLoginListener(this));
        // Forces Arabic on the activity's base-context resources with a fresh Configuration.
        Locale locale = new Locale("ar");
        Configuration con = new Configuration();
        con.locale = locale;
        getActivity().getBaseContext().getResources().updateConfiguration(con,
                getActivity().getBaseContext().getResources().getDisplayMetrics());

        try {
            // Deletes every stored notification row. Any error is only logged.
            TNotification.getDaoInstance().deleteBuilder().delete();
        } catch (Exception ex) {
            try {
                ex.printStackTrace();
            } catch (Exception xx) {
            }
        }


    }


    /**
     * Asks the backend to create a new user after verification, from a static helper that reads
     * the fragment's state. It sends method 4 when the Facebook token is empty and
     * verificationMethod otherwise, with action 4, the formatted phone and the Firebase and
     * Facebook values. ProfileRefreshCallback receives the reply.
     */
    static void verifySkipToNewUser(final LoginFragment fragment, String firebaseToken,
                                    String s_firebase_verificationId, final String facebookToken) {

        Map<String, Object> params = new HashMap<>();
        params.put("i_method", TextUtils.isEmpty(facebookToken) ? 4 : fragment.verificationMethod);
        params.put("i_action", 4);
        params.put("s_mobile_number", fragment.getFormattedPhoneNumber());
        params.put("s_passcode", fragment.passcode);
        params.put("i_pns_type", "1");
        params.put("s_fcm_iid", "" + FirebaseInstanceId.getInstance().getId());
        // The push token is concatenated onto "", so a null token is sent as the text "null".
        params.put("s_pns_token", "" + FirebaseInstanceId.getInstance().getToken());
        params.put("s_firebase_id_token", firebaseToken);
        params.put("s_firebase_verification_id", s_firebase_verificationId);
        params.put("s_facebook_access_token", facebookToken);
        params.put("s_facebook_verification_id", fragment.facebookVerificationId);

        fragment.showProgress("جاري الارسال...");
        ApiClient.getService(UsersController.class).verificationSkipToNewUser(fragment.getSpiceManager(), params,
                new ProfileRefreshCallback(fragment));
    }

    /**
     * Reads the One Tap credential from the launcher result and sends its Google ID token to
     * loginGoogle2. A cancelled or empty result throws, and the message is shown as a toast.
     */
    public static void onGoogleSignInResult(LoginFragment fragment, ActivityResult result) {
        try {
            SignInCredential signInCredential = fragment.signInClient.getSignInCredentialFromIntent(result.getData());
            String idToken = signInCredential.getGoogleIdToken();
            fragment.loginGoogle2(idToken);
        } catch (Exception e) {
            Toast.makeText(fragment.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Chooses the verification route from the provider's method. Web saves the provider's path and
     * opens WebPhoneLoginActivity_ with request code 88. Custom saves the phone and method and
     * asks the backend for a code. Native and any other value both use Firebase SMS on the default
     * instance with a fixed project id.
     */
    static void routeAuthMethod(LoginFragment fragment, String phone, AuthProvMethods authProvMethod1) {
        if (authProvMethod1.isWeb()) {
            PregnancyApp.prefs.webLoginPath().put(authProvMethod1.getWebPath());
            Context context = fragment.getContext();
            int unusedFlags = WebPhoneLoginActivity_.RESERVED;
            fragment.startActivityForResult(new WebPhoneLoginActivity_.IntentBuilder_(context).phone(phone).get(), 88);
        } else if (authProvMethod1.isCustom()) {
            fragment.pendingPhone = phone;
            fragment.verificationMethod = authProvMethod1.i_mobile_verification_method;
            fragment.requestMobileVerification2(phone, fragment.verificationMethod);
        } else if (authProvMethod1.isNative()) {
            fragment.firebaseProjectId = "pregnancy-calculator";
            FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();  // Get the default Firebase instance

            fragment.startFirebaseVerification(firebaseAuth);
        } else {
            fragment.firebaseProjectId = "pregnancy-calculator";
            FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();  // Get the default Firebase instance
            fragment.startFirebaseVerification(firebaseAuth);
        }
    }

    /**
     * A reply with users goes to handleUserResponse. An empty reply opens the link dialog, which
     * carries the phone, id and token so the account can be linked.
     */
    static void handleAuthResponse(LoginFragment loginFragment, BaseResponse response, String id, String token, String s_mobile_number) {
        if (response.objects != null && !response.objects.isEmpty()) {
            loginFragment.handleUserResponse(response);
        } else {
            LinkEmailPhoneDialoge linkEmailPhoneDialoge = new LinkEmailPhoneDialoge(loginFragment.getContext());
            linkEmailPhoneDialoge.listener = new LinkDialogListener(loginFragment, s_mobile_number, id, token,
                    linkEmailPhoneDialoge);
            linkEmailPhoneDialoge.show();
        }
    }
}
