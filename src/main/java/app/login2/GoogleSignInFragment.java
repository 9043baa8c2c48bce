/*
 * Login screen backed by Google sign-in. loadData builds sign-in options that ask for profile,
 * email and an ID token. It creates a GoogleApiClient that the activity manages, then deletes
 * every stored notification. When a result arrives under RC_SIGN_IN, handleSignInResult sends the
 * ID token and device identifiers to the server's provider login. A valid reply with a user logs
 * that user in, posts a ReloadEvent and closes the activity. Any other outcome shows a toast. The
 * fragment stays registered on the EventBus while attached.
 */
package app.login2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.widget.Toast;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.UsersController;
import cc.bridenex.pregnancycalc.db.tables.TNotification;
import cc.bridenex.pregnancycalc.db.tables.TTopic;
import cc.bridenex.pregnancycalc.db.tables.TUser;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.firebase.iid.FirebaseInstanceId;
import com.octo.android.robospice.persistence.exception.SpiceException;

import app.config.ApiClient;
import app.error.ErrorRequestListener;
import app.events.ClearEvent;
import app.events.PregnancyApp;
import app.events.ReloadEvent;
import app.session.UserSession;
import analytics.AnalyticsLogger;
import base.BaseFragment;
import bus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import util.DateParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.google_signin_fragment)
public class GoogleSignInFragment extends BaseFragment implements GoogleApiClient.OnConnectionFailedListener {

    @Override
    protected void setupViews() {
        // Logs a screen-open analytics event with no parameters.
        AnalyticsLogger.logEvent("open_screen_login", new HashMap<>());

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/DINNextLTArabic-Regular.ttf");
    }

    @Override
    protected void loadData() {
        GoogleSignInOptions gso = null;

        try {
            gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestScopes(new Scope("https://www.googleapis.com/auth/userinfo.profile"))
                    .requestScopes(new Scope("profile"))
                    .requestProfile()
                    .requestEmail()
                    .requestIdToken("YOUR_CLIENT_ID.apps.googleusercontent.com").build();
            // enableAutoManage ties the client's connect and disconnect to the activity's
            // lifecycle. Connection failures it cannot resolve go to this fragment's
            // onConnectionFailed.
            GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                    .enableAutoManage(getActivity(), this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A delete builder with no where clause removes all rows, so the stored notifications
            // are cleared each time this screen loads its data.
            TNotification.getDaoInstance().deleteBuilder().delete();
        }catch (Exception e){
            try {
                e.printStackTrace();
            }catch (Exception ex){}

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        try {
            hideProgress();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * onActivityResult compares incoming results against this code. Results with any other code go
     * only to super.
     */
    private static final int RC_SIGN_IN = 9001;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {

            // Extracts the sign-in outcome from the returned intent, and handleSignInResult
            // branches on its isSuccess flag.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        boolean success = result.isSuccess();
        if (result.isSuccess()) {

            GoogleSignInAccount acct = result.getSignInAccount();
            String personName = acct.getDisplayName();
            String personEmail = acct.getEmail();
            // The ID token, not an account id, becomes s_provider_token in the request.
            String personId = acct.getIdToken();
            // Objects.toString turns a missing photo URL into the text "null" rather than
            // throwing.
            String personPhoto = Objects.toString(acct.getPhotoUrl());
            HashMap map = new HashMap<>();
            map.put("i_provider_type", "1");
            map.put("s_provider_token", personId);
            map.put("s_udid", ApiClient.getAndroidId());
            map.put("i_pns_type", "1");
            // Appending an empty string turns the values into text, so a null becomes "null"
            // instead of being left out.
            map.put("s_fcm_iid", FirebaseInstanceId.getInstance().getId() + "");
            map.put("s_pns_token", PregnancyApp.prefs.pnsToken().get() + "");

            // The progress dialog shown here is hidden by the listener's reset callback.
            showProgress("جاري الدخول...");

            ApiClient.getService(UsersController.class).loginWithProvider(getSpiceManager(), map, new ErrorRequestListener() {
                @Override
                public void reset() {
                    GoogleSignInFragment.this.hideProgress();
                }

                @Override
                public void showError(SpiceException exception, Context context) {
                    super.showError(exception, context);
                }

                @Override
                public void onRequestSuccess(Object result) {
                    BaseResponse response = (BaseResponse) result;

                    // When checkResponse rejects the reply, a generic login-error toast is shown
                    // instead.
                    if (BaseResponse.checkResponse(response, GoogleSignInFragment.this.getContext(), true, true, null)) {
                        try {

                            Iterator iter = response.getObjects().iterator();
                            // Only the first returned object is used. An empty list gives null,
                            // and that leads to the "not verified" toast.
                            TUser user = iter.hasNext() ? (TUser) iter.next() : null;

                            if (user != null) {
                                // Favorites are reset only when a different user was logged in
                                // before. For example, a stored id of 12 and a new id of 15
                                // triggers the reset, while a stored 0 or the same id does not.
                                if (PregnancyApp.prefs.userId().get() > 0 &&
                                        PregnancyApp.prefs.userId().get() != user.getPk_i_id()) {
                                    TTopic.resetFavorite();
                                }
                                // The reload event and closing the activity happen only when
                                // UserSession.login reports success.
                                if (UserSession.login(user)) {
                                    EventBus.getDefault().post(new ReloadEvent());
                                    GoogleSignInFragment.this.getActivity().finish();
                                } else {

                                    Toast.makeText(GoogleSignInFragment.this.getContext(), "لم يتم التوثيق", Toast.LENGTH_LONG).show();

                                }

                            } else {

                                Toast.makeText(GoogleSignInFragment.this.getContext(), "لم يتم التوثيق", Toast.LENGTH_LONG).show();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        Toast.makeText(GoogleSignInFragment.this.getContext(), "حدث خطأ أثناء الدخول", Toast.LENGTH_LONG).show();

                    }
                }
            });

        } else {

            // This branch covers the Google sign-in itself failing, before any server call is
            // made.
            Toast.makeText(getContext(), "حدث خطأ أثناء التسجيل", Toast.LENGTH_LONG).show();
        }
    }

    @Subscribe
    public void onEventMainThread(ClearEvent event) {
        // A ClearEvent closes the host activity.
        getActivity().finish();
    }
}
