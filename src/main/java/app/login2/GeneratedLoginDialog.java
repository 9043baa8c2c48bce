/*
 * Annotation-generated subclass of LoginDialog that performs the view binding and argument
 * injection LoginDialog declares through annotations. In onCreate it installs its own view-change
 * notifier so that it registers as a listener, reads the token argument, then restores the
 * previous notifier. onViewCreated later fires that notifier, which calls onViewChanged.
 * onViewChanged looks up the close, provider and title views, wires each click to its login flow,
 * creates the progress dialog and shows each provider button only when remote configuration
 * enables it. LoginDialogBuilder packs phone and token into the arguments that
 * injectFragmentArguments reads back.
 */
package app.login2;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.events.PregnancyApp;
import app.login.FacebookLoginHelper;
import app.login.InstagramLoginDialog;
import app.login.SnapLoginManager;
import app.login.TikTokLoginManager;
import analytics.AnalyticsLogger;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.helpers.fireBase.RemoteConfig;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GeneratedLoginDialog extends LoginDialog implements BeanHolder, HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

  /**
   * Beans stored by putBean, keyed by their class. getBean returns null for a class that was never
   * put.
   */
  private final Map<Class<?>, Object> beans = new HashMap<Class<?>, Object>();

  /**
   * Root of the inflated layout. It is null before onCreateView and after onDestroyView.
   */
  private View rootView;

  @Override
  public <T> T getBean(Class<T> clazz) {
    @SuppressWarnings("unchecked")
    T t = (T) beans.get(clazz);
    return t;
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Before the view exists, or after it is destroyed, every lookup yields null, which leaves the
    // matching field null in onViewChanged.
    if (rootView == null) {
      return null;
    }
    @SuppressWarnings("unchecked")
    T view = (T) rootView.findViewById(id);
    return view;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap wraps super.onCreate so this fragment registers with its own notifier. The previous
    // notifier is restored afterwards so registration elsewhere is not redirected here.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  private void injectFragmentArguments() {
    Bundle args_ = getArguments();
    if (args_ != null) {
      if (args_.containsKey("phone")) {
        args_.getString("phone");
      }

      if (args_.containsKey("token")) {
        // Only the token key sets a field. It later forms the bearer header of the Google,
        // Facebook and Snapchat requests.
        token = args_.getString("token");
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    // When the superclass supplies no view, fragment_login is inflated against the container
    // without attaching it.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_login, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing the root and every bound view drops references into the destroyed hierarchy.
    // onViewChanged rebinds them when a new view is created.
    rootView = null;
    closeButton = null;
    instagramButton = null;
    facebookButton = null;
    snapchatButton = null;
    googleButton = null;
    tiktokButton = null;
    titleView = null;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    closeButton = (ImageView) hasViews.internalFindViewById(R.id.btn_close);
    instagramButton = (View) hasViews.internalFindViewById(R.id.btn_instagram_login);
    facebookButton = (View) hasViews.internalFindViewById(R.id.btnFb);
    snapchatButton = (View) hasViews.internalFindViewById(R.id.btn_snapchat);
    googleButton = (View) hasViews.internalFindViewById(R.id.btnGoogle);
    tiktokButton = (View) hasViews.internalFindViewById(R.id.btnTiktok);
    titleView = (TextView) hasViews.internalFindViewById(R.id.txt_title);
    if (closeButton != null) {
      closeButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GeneratedLoginDialog.this.dismiss();
        }
      });
    }
    if (tiktokButton != null) {
      tiktokButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Each provider click logs its own analytics event with an empty parameter map before
          // starting that provider's flow.
          AnalyticsLogger.logEvent("screen_login_tiktok_click", new HashMap<String, String>());
          // The TikTok result returns through the listener that LoginDialog.onCreate registered
          // with the same manager instance.
          TikTokLoginManager.getInstance().authorize();
        }
      });
    }
    if (instagramButton != null) {
      instagramButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AnalyticsLogger.logEvent("screen_login_instagram_click", new HashMap<String, String>());
          // The Instagram dialog reports its code to InstagramLoginListener, which performs the
          // server request for this dialog.
          InstagramLoginDialog.create(getActivity(), new InstagramLoginListener(GeneratedLoginDialog.this)).show();
        }
      });
    }
    if (facebookButton != null) {
      facebookButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AnalyticsLogger.logEvent("screen_login_facebook_click", new HashMap<String, String>());
          GeneratedLoginDialog.this.getActivity().getApplication();
          // The callback is registered before login starts, so the result of this attempt reaches
          // a listener bound to this dialog.
          FacebookLoginHelper.registerLoginCallback(new FacebookLoginListener(GeneratedLoginDialog.this));
          FacebookLoginHelper.loginWithFacebook(GeneratedLoginDialog.this);
        }
      });
    }
    if (snapchatButton != null) {
      snapchatButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AnalyticsLogger.logEvent("screen_login_snap_click", new HashMap<String, String>());
          // As with Facebook, the Snapchat listener is registered before login is started.
          SnapLoginManager.getInstance().register(getActivity(), new SnapchatLoginListener(GeneratedLoginDialog.this));
          SnapLoginManager.getInstance().login(getActivity());
        }
      });
    }
    if (googleButton != null) {
      googleButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The request LoginDialog built in onCreate is used here, and its result comes back
          // through signInLauncher.
          GeneratedLoginDialog.this.startGoogleSignIn();
        }
      });
    }
    // A transparent window background leaves only the layout's own background visible.
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Create the progress dialog shown while linking.
    if (progressDialog == null) {
      // The null check keeps one progress dialog per fragment instance. onDestroyView does not
      // clear it, so a recreated view reuses the existing one.
      progressDialog = new ProgressDialog(getContext());
      progressDialog.setMessage("جاري الربط..");
    }
    // The title text comes from the stored loginTitle preference.
    titleView.setText(PregnancyApp.prefs.loginTitle().get());
    // Each button is shown when its RemoteConfig flag is true and set to GONE otherwise. For
    // example, with Instagram disabled its button takes no space in the layout.
    instagramButton.setVisibility(RemoteConfig.getInstance().isInstagramEnabled() ? View.VISIBLE : View.GONE);
    facebookButton.setVisibility(RemoteConfig.getInstance().isFaceEnabled() ? View.VISIBLE : View.GONE);
    snapchatButton.setVisibility(RemoteConfig.getInstance().isSnapchatEnabled() ? View.VISIBLE : View.GONE);
    googleButton.setVisibility(RemoteConfig.getInstance().isGoogleEnabled() ? View.VISIBLE : View.GONE);
    tiktokButton.setVisibility(RemoteConfig.getInstance().isTiktokEnabled() ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Firing the notifier after the view exists is what runs onViewChanged and binds the views.
    viewChangedNotifier.notifyViewChanged(this);
  }

  @Override
  public <T> void putBean(Class<T> clazz, T bean) {
    beans.put(clazz, bean);
  }

  /**
   * Builder whose create and build both return a new GeneratedLoginDialog carrying the builder's
   * arguments, with create typed as LoginDialog.
   */
  public static class LoginDialogBuilder extends FragmentBuilder {
    public LoginDialog create() {
      GeneratedLoginDialog dialog = new GeneratedLoginDialog();
      // Arguments are set before the dialog is shown so that injectFragmentArguments can read them
      // in onCreate.
      dialog.setArguments(args);
      return dialog;
    }

    public LoginDialogBuilder setPhone(String phone) {
      args.putString("phone", phone);
      return this;
    }

    public LoginDialogBuilder setToken(String token) {
      args.putString("token", token);
      return this;
    }

    @Override
    public Object build() {
      LoginDialog fragment_ = new GeneratedLoginDialog();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
