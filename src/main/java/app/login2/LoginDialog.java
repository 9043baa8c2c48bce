/*
 * Dialog fragment offering social logins and the shared handling of server login responses.
 * onCreate prepares the Google sign-in client, request and result launcher, and registers a TikTok
 * listener. Button clicks, wired in the generated subclass, start each provider flow, which shows
 * progress and sends a request map to UsersController. Each success path ends in
 * handleLoginResponse, which stores providers and logs the returned user in, closing this dialog
 * and its host activity. handleProviderResponse separately opens a new login dialog with phone and
 * token arguments when the server marks the user as mobile-only.
 */
package app.login2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.config.ApiClient;
import app.error.ErrorRequestListener;
import app.events.PregnancyApp;
import app.events.ReloadEvent;
import app.events.SvgEnums;
import app.session.UserSession;
import app.login.TikTokLoginManager;
import auth.AuthCallbackData;
import base.BaseActivity;
import bus.EventBus;
import util.MapBuilder;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.UsersController;
import cc.bridenex.pregnancycalc.db.tables.TDevice;
import cc.bridenex.pregnancycalc.db.tables.TTopic;
import cc.bridenex.pregnancycalc.db.tables.TUser;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.tasks.OnFailureListener;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.HashMap;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_login)
public class LoginDialog extends DialogFragment {

  /**
   * Fragment argument filled by the generated subclass. It becomes the bearer value of the Google
   * request and of the Facebook and Snapchat listeners.
   */
  @FragmentArg
  String token;
  @ViewById(R.id.btn_close)
  protected ImageView closeButton;
  @ViewById(R.id.btn_instagram_login)
  protected View instagramButton;
  @ViewById(R.id.btnFb)
  protected View facebookButton;
  @ViewById(R.id.btn_snapchat)
  protected View snapchatButton;
  @ViewById(R.id.btnGoogle)
  protected View googleButton;
  @ViewById(R.id.btnTiktok)
  protected View tiktokButton;
  @ViewById(R.id.txt_title)
  protected TextView titleView;
  /**
   * Created once in the subclass's onViewChanged and shared by every flow through showProgress and
   * hideProgress. Until then both of those do nothing.
   */
  ProgressDialog progressDialog;
  private SignInClient signInClient;
  private BeginSignInRequest signInRequest;
  ActivityResultLauncher<IntentSenderRequest> signInLauncher;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // setStyle takes effect only if called before the dialog is created, which is why it runs in
    // onCreate.
    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Base_Theme_AppCompat_Light_Dialog_FixedSize);

    signInClient = Identity.getSignInClient(getContext());
    // Asks for a Google ID token and offers every account on the device rather than only
    // previously authorised ones. Auto-select lets a single matching account be chosen without a
    // picker.
    signInRequest = BeginSignInRequest.builder()
        .setGoogleIdTokenRequestOptions(
            BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                .setSupported(true)
                .setServerClientId("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .setFilterByAuthorizedAccounts(false)
                .build())
        .setAutoSelectEnabled(true)
        .build();

    // registerForActivityResult must be called before the fragment is started, so the launcher is
    // registered here. Its result goes to handleSignInResult.
    signInLauncher = registerForActivityResult(
        new ActivityResultContracts.StartIntentSenderForResult(),
        result -> handleSignInResult(this, result)
    );

    // The listener is registered up front so the authorisation started by the TikTok button
    // reports back. It passes the auth code and the manager's current state to loginTikTok.
    TikTokLoginManager.getInstance().login(new TikTokLoginManager.TikTokLoginListener() {
      @Override
      public void onResult(AuthCallbackData auth) {
        loginTikTok(auth.getAuthCode(), TikTokLoginManager.getInstance().state);
      }
    });
  }

  // When sign-in result is returned
  public static void handleSignInResult(LoginDialog dialog, ActivityResult result) {
    // Any failure reading the credential, such as when the picker returns without one, ends as a
    // toast of the exception message, and no server request is sent.
    try {
      SignInCredential credential = dialog.signInClient.getSignInCredentialFromIntent(result.getData());
      String idToken = credential.getGoogleIdToken();
      // Use the ID token
      dialog.loginGoogle3(idToken);

    } catch (Exception e) {
      Toast.makeText(dialog.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
      e.printStackTrace();
    }
  }
  /**
   * A null auth code sends nothing. The state goes under s_code_verifier, no bearer header is
   * passed, and LoginResponseCallback handles the reply.
   */
  private void loginTikTok(String token ,String state) {
    if (token != null) {
      HashMap<String, Object> map = MapBuilder.of("s_type", "tiktok", "s_auth_code", token);
      map.put("s_code_verifier", state);
      map.put("b_link", true);
      map.put("s_udid", ApiClient.getAndroidId());
      map.put("b_link_switch_to_new_provider", true);
      showProgress();
      ApiClient.getService(UsersController.class).login_tiktok(((BaseActivity) getActivity()).getSpiceManager(), map, null, new LoginResponseCallback(this));
    }
  }

  /**
   * Checks the response first. If it is accepted, any returned provider list is saved and the
   * first returned user is examined. A user with a non-empty nickname is logged in through
   * UserSession, and other outcomes end in a toast or no visible change.
   */
  static void handleLoginResponse(LoginDialog dialog, BaseResponse<TUser> specResponse) {
    if (BaseResponse.checkResponse(specResponse, dialog.getContext(), true, false, null)) {
      // Providers are saved only for a non-empty list, so an earlier saved list stays when the
      // server returns none.
      if (specResponse.userProviders != null && !specResponse.userProviders.isEmpty()) {
        UserSession.saveUserProviders(specResponse.userProviders);
      }
      try {

        if (specResponse.getObjects() == null || specResponse.getObjects().isEmpty()) {
          Toast.makeText(dialog.getContext(), "لم يتم ارجاع المستخدم", Toast.LENGTH_LONG).show();

        } else {
          // Only the first returned user is used, even if the response holds more.
          TUser tUser = specResponse.getObjects().iterator().next();
          if (tUser != null) {

            // Favourites reset only when a different user was stored before. For example, stored
            // id 12 with returned id 15 resets them, while stored id 0 or 15 keeps them.
            if (PregnancyApp.prefs.userId().get() > 0
                && PregnancyApp.prefs.userId().get() != tUser.getPk_i_id()) {
              TTopic.resetFavorite();
            }
            // With an empty nickname the user is not logged in and the dialog stays open. Only a
            // non-empty nickname reaches UserSession.login.
            if (TextUtils.isEmpty(tUser.getS_nickname())) {
              if (TextUtils.isEmpty(tUser.getS_access_token())) {
                TDevice tDevice = tUser.getUser_device().get(0);
                String s_access_token = tDevice.getS_access_token();
              }
            } else {
              // On success the dialog closes, a ReloadEvent is posted on the bus and the host
              // activity finishes. If login returns false, a toast is shown instead.
              if (UserSession.login(tUser)) {
                dialog.dismiss();
                EventBus.getInstance().post(new ReloadEvent());
                dialog.getActivity().finish();
              } else {
                Toast.makeText(dialog.getContext(), "لم يتم التوثيق", Toast.LENGTH_LONG).show();
              }
            }
          } else {
            Toast.makeText(dialog.getContext(), "لم يتم التوثيق", Toast.LENGTH_LONG).show();
          }
        }
      } catch (Exception e) {
        // Exceptions thrown while processing the user, for example get(0) on an empty device list,
        // are only printed.
        e.printStackTrace();
      }
    } else {
      // A response rejected by checkResponse ends in a long toast.
      Toast.makeText(dialog.getContext(), "حدث خطأ أثناء الدخول", Toast.LENGTH_LONG).show();
    }
  }

  public static final int NO_FLAGS = 0;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
  }

  /**
   * A null ID token sends nothing. Otherwise the token is sent as a Google login with the bearer
   * header built from the token argument.
   */
  private void loginGoogle3(String idToken) {
    if (idToken != null) {
      HashMap<String, Object> map = MapBuilder.of("s_type", "google", "s_token", idToken);
      map.put("s_udid", ApiClient.getAndroidId());
      map.put("b_link", true);

      map.put("b_link_switch_to_new_provider", true);

      final String bearerToken = "Bearer " + token;

      showProgress();

      ApiClient.getService(UsersController.class).loginGoogle(((BaseActivity) getActivity()).getSpiceManager(), map, bearerToken, new ErrorRequestListener() {
        @Override
        public void reset() {
          hideProgress(LoginDialog.this);
        }

        @Override
        public void showError(SpiceException spiceException, Context context) {
          super.showError(spiceException, context);
        }

        @Override
        public void onRequestSuccess(Object extendedSpiceRequest) {
          BaseResponse<TUser> specResponse = (BaseResponse<TUser>) extendedSpiceRequest;
          // handleLoginResponse repeats this check, so only accepted responses reach it.
          if (BaseResponse.checkResponse(specResponse, LoginDialog.this.getContext(), true, false, null)) {
            handleLoginResponse(LoginDialog.this, specResponse);
          }
        }
      });
    }
  }

  /**
   * Returns false, after a toast, when no user came back. It returns false when the server did not
   * mark the user as mobile-only. It returns true after opening a new login dialog for a
   * mobile-only user.
   */
  public static boolean handleProviderResponse(Context context, BaseResponse<TUser> specResponse, FragmentManager fragmentManager) {
    if (specResponse.getObjects() == null || specResponse.getObjects().isEmpty()) {
      Toast.makeText(context, "لم يتم ارجاع المستخدم", Toast.LENGTH_LONG).show();
      return false;
    }
    boolean isMobileOnly = false;
    if (specResponse.meta != null
        && specResponse.meta.containsKey("b_user_provider_mobile_only")) {
      // Boolean.parseBoolean yields true only for "true" in any letter case. Any other value, or a
      // missing key, leaves the flag false.
      isMobileOnly = Boolean.valueOf(Boolean.parseBoolean(specResponse.getMeta().get("b_user_provider_mobile_only")));
    }
    if (isMobileOnly) {
      TUser user = (TUser) SvgEnums.firstObject(specResponse);
      String s_mobile_number = user.getS_mobile_number();
      String s_access_token = user.getS_access_token();
      // The stored number always gets a leading plus, so "123" becomes "+123" and "+123" is
      // unchanged. The builder below receives the number as the server sent it.
      UserSession.saveSetting(s_mobile_number.startsWith("+") ? s_mobile_number : "+" + s_mobile_number, s_access_token);

      GeneratedLoginDialog.LoginDialogBuilder loginDialogBuilder = new GeneratedLoginDialog.LoginDialogBuilder();
      loginDialogBuilder.setPhone(s_mobile_number);
      loginDialogBuilder.setToken(s_access_token);
      LoginDialog loginDialog = loginDialogBuilder.create();
      // The new dialog carries the phone and token as arguments, and its token later forms the
      // bearer header of its provider requests.
      loginDialog.show(fragmentManager, "");
      return true;
    }
    return false;
  }

  /**
   * Shows progress only if the dialog exists and is not already showing, so repeated calls do
   * nothing.
   */
  final void showProgress() {
    if (progressDialog != null && !progressDialog.isShowing()) {
      progressDialog.show();
    }
  }

  /**
   * Static so request callbacks holding only a dialog reference can call it. It does nothing when
   * the progress dialog was never created or is already hidden.
   */
  static void hideProgress(LoginDialog loginDialog) {
    if (loginDialog.progressDialog != null && loginDialog.progressDialog.isShowing()) {
      loginDialog.progressDialog.dismiss();
    }

  }

  @Click(R.id.btnGoogle)
  protected void startGoogleSignIn() {
    SvgEnums.trackEvent("screen_login_gmail_click");

    // On success the returned pending intent is launched through signInLauncher, whose result
    // reaches handleSignInResult. The listeners are bound to the activity, so the Tasks API drops
    // them when it stops.
    signInClient.beginSignIn(signInRequest)
        // Launch the account picker returned by the sign-in client.
        .addOnSuccessListener(getActivity(), result -> {
          IntentSenderRequest request = new IntentSenderRequest.Builder(result.getPendingIntent().getIntentSender()).build();
          signInLauncher.launch(request);
        })
        .addOnFailureListener(getActivity(), new OnFailureListener() {
          @Override
          public void onFailure(@NonNull Exception e) {
            // A failure to begin sign-in shows its message as a toast, and no server request is
            // made.
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
          }
        });
  }
}
