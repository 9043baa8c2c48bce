/*
 * Lists up to two saved accounts, held in UserSession slots 1 and 2, and lets the user remove one
 * or sign in as one. loadData reads both slots into user1 and user2. setupViews shows a card for
 * each slot that is filled. Removing a card clears its slot, and once both slots are empty the
 * fragment opens the login screen and finishes its activity. Signing in asks for a biometric check
 * when the device supports one, and logs in directly when it does not. The fragment listens on the
 * EventBus between onAttach and onDetach.
 */
package app.login2;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.db.tables.TUser;
import cc.bridenex.pregnancycalc.modules.common.FragmentHolderActivity_;
import cc.bridenex.pregnancycalc.modules.common.FragmentHolderBase;

import com.blankj.utilcode.util.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import app.events.ClearEvent;
import app.events.SvgEnums;
import app.events.ReloadEvent;
import app.events.ServerResponse;
import app.session.UserSession;
import base.BaseFragment;
import biometric.BiometricHelper;
import biometric.BiometricPromptConfig;
import bus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.login2_google_signin_fragment)
public class AccountSwitchFragment extends BaseFragment implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * View fields are injected by id. AccountSwitchFragmentBinder assigns them in onViewChanged
     * and sets them back to null in onDestroyView.
     */
    @ViewById(R.id.avatar1)
    SimpleDraweeView avatar1;
    @ViewById(R.id.nickname1)
    TextView nickname1;
    @ViewById(R.id.avatar2)
    SimpleDraweeView avatar2;
    @ViewById(R.id.nickname2)
    TextView nickname2;
    @ViewById(R.id.btn_google_remove1)
    TextView removeButton1;
    @ViewById(R.id.container1)
    View container1;
    @ViewById(R.id.container2)
    View container2;
    /**
     * Bound to the label_time_left view. In the binder, a click on it opens the login screen.
     */
    @ViewById(R.id.label_time_left)
    TextView loginButton;

    /**
     * Saved accounts for slots 1 and 2. A null value means the slot is empty, and two nulls send
     * the user to the login screen.
     */
    TUser user1;
    TUser user2;

    @Override
    protected void setupViews() {
        // Each card is shown only when its slot holds a user. The avatar is loaded by parsing the
        // user's image link into a Uri.
        if (user1 !=null){
            container1.setVisibility(View.VISIBLE);
            avatar1.setImageURI(Uri.parse(user1.getOwnerImageLink()));
            nickname1.setText(user1.getS_nickname());
        }else {
            container1.setVisibility(View.GONE);
        }
        if (user2 !=null){
            container2.setVisibility(View.VISIBLE);
            avatar2.setImageURI(Uri.parse(user2.getOwnerImageLink()));
            nickname2.setText(user2.getS_nickname());
        }else {
            container2.setVisibility(View.GONE);
        }
        // The check runs after the cards are bound, so an empty account list leaves this screen
        // right away instead of showing two hidden cards.
        redirectToLoginIfNeeded();
    }

    @Override
    protected void loadData() {
        // Slot numbers 1 and 2 match the ones the remove handlers pass to UserSession.saveUser.
        user1 = UserSession.getSavedUser(1);
        user2 = UserSession.getSavedUser(2);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Paired with the unregister in onDetach, so ClearEvent reaches this fragment only while
        // it is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        try {
            // Any exception from hideProgress is swallowed so that super.onDestroy still runs.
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
     * The field must be set to null before redirectToLoginIfNeeded runs, or the check would still
     * see the removed user. For example, if user2 is already null, removing user1 leaves both null
     * and the login screen opens.
     */
    @Click(R.id.btn_google_remove1)
    public void removeFirstUser(){
        container1.setVisibility(View.GONE);
        UserSession.saveUser(1,null);
        user1=null;
        redirectToLoginIfNeeded();
    }
    @Click(R.id.btn_google_remove2)
    public void removeSecondUser(){
        container2.setVisibility(View.GONE);
        UserSession.saveUser(2,null);
        user2=null;
        redirectToLoginIfNeeded();
    }

    @Click(R.id.avatar1)
    public void signInFirstUser(){
        confirmLogin(user1);
    }
    @Click(R.id.avatar2)
    public void signInSecondUser(){
        confirmLogin(user2);
    }

    /**
     * Both paths end with the same three steps: UserSession.login, posting a ServerResponse, and
     * posting a ReloadEvent. When biometrics are available, those steps wait for
     * onAuthenticationSucceeded.
     */
    private void confirmLogin(TUser user){
        BiometricHelper helper = new BiometricHelper(this);
        if (helper.canAuthenticate()){
            helper.authenticate(new BiometricPromptConfig(
                    "تصريح الدخول"
                    ,"الغاء"
                    ,"يجب التحقق من الهوية للدخول بهذا الحساب"
                    ,"", true)
                    , new BiometricPrompt.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                            super.onAuthenticationError(errorCode, errString);
                            ToastUtils.showLong(errString);
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            ToastUtils.showLong("خطأ في التوثيق");
                            super.onAuthenticationFailed();
                        }

                        @Override
                        public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                            super.onAuthenticationSucceeded(result);
                            UserSession.login(user);
                            new ServerResponse().post();
                            EventBus.getDefault().post(new ReloadEvent());
                        }
                    },
                    null);
        }else {
            UserSession.login(user);
            new ServerResponse().post();
            EventBus.getDefault().post(new ReloadEvent());
        }

    }

    @Subscribe
    public void onEventMainThread(ClearEvent event) {
        // A ClearEvent closes the whole host activity, not just this fragment.
        getActivity().finish();
    }
    private void redirectToLoginIfNeeded(){
        // Runs only when both slots are empty. It starts the holder activity with the LOGIN
        // fragment type and a pTitle parameter, then finishes this activity so that Back does not
        // return to an empty switcher.
        if (user1==null && user2 ==null){

            HashMap params = SvgEnums.singletonMap("pTitle", "تسجيل الدخول");
            new FragmentHolderActivity_.IntentBuilder_(this).params(params).fragmentType(FragmentHolderBase.FragmentType.LOGIN).start();
            getActivity().finish();
        }
    }
}
