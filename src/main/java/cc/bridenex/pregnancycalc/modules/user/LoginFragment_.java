/*
 * Extends LoginFragment to give it a view and wire that view. onCreate registers this fragment on
 * its own notifier, onCreateView keeps the superclass view or inflates fragment_login_2 into
 * contentView_, and onViewCreated fires the notifier, which calls onViewChanged. That method looks
 * each view up by id, stores the kept ones in the base class fields, attaches click handlers that
 * call base class methods or start a provider login, and then calls afterViews. onDestroyView
 * clears contentView_ and the fields, so lookups return null until the next view. Beans are kept
 * in a map keyed by class.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.content.Context;

import analytics.AnalyticsLogger;
import app.login.FacebookLoginHelper;
import app.login.InstagramLoginDialog;
import app.login.SnapLoginManager;
import app.login.TikTokLoginManager;
import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.modules.common.FragmentHolderActivity_;
import cc.bridenex.pregnancycalc.modules.common.FragmentHolderBase;

import java.util.HashMap;

/**
 * LoginFragment that inflates fragment_login_2, binds its views and wires the login buttons.
 * Instances are created through LoginFragmentBuilder.
 */
public final class LoginFragment_ extends LoginFragment
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener, org.androidannotations.api.bean.BeanHolder
{

    public static final int defaultFlag = 0;
    private final org.androidannotations.api.view.OnViewChangedNotifier viewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * One bean per class: putBean with a class already present overwrites the earlier bean.
     */
    private final java.util.Map<java.lang.Class<?> , java.lang.Object> beanMap_ = new java.util.HashMap<java.lang.Class<?> , java.lang.Object>();
    private android.view.View contentView_;

    public<T extends java.lang.Object>T getBean(java.lang.Class<T> beanName) {
        // The cast is unchecked; a class with no stored bean gives null.
        return ((T) beanMap_.get(beanName));
    }

    public<T extends java.lang.Object> void putBean(java.lang.Class<T> beanName, T bean) {
        beanMap_.put(beanName, bean);
    }

    @Override
    public<T extends android.view.View> T internalFindViewById(int id) {
        // contentView_ is only non-null from onCreateView to onDestroyView, so outside that window
        // every lookup returns null.
        return (T)(contentView_ == null?null:contentView_.findViewById(id));
    }

    @Override
    public void onCreate(final android.os.Bundle savedInstanceState) {
        // This notifier is swapped in only for the duration of super.onCreate. Listeners
        // registered during base-class creation attach to this fragment's notifier, and the
        // previous notifier is restored afterwards.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        // Registering this fragment is what makes the later notifyViewChanged call reach
        // onViewChanged.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, final android.os.Bundle savedInstanceState) {
        // The layout is inflated only when the base class returns no view of its own.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_login_2, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Every bound view field is nulled after destroy so the fragment holds none of the
        // discarded views. A field added to onViewChanged should also be cleared here.
        super.onDestroyView();
        // With contentView_ null, internalFindViewById returns null from here on.
        contentView_ = null;
        emailField = null;
        passwordField = null;
        phoneButton = null;
        emailLoginView = null;
        instagramView = null;
        facebookView = null;
        snapchatView = null;
        googleView = null;
        tiktokView = null;
        phoneView = null;
        phoneField = null;
        flipper = null;
        termsText = null;
        countryPicker = null;
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Every lookup can return null. Each listener below is attached only when its view exists.
        emailField = hasViews.internalFindViewById(R.id.email);
        // Fields assigned without a cast take their type from the generic return of
        // internalFindViewById, so a view of another class under that id fails with
        // ClassCastException at this assignment.
        passwordField = hasViews.internalFindViewById(R.id.pid);
        phoneButton = (android.widget.Button) hasViews.internalFindViewById(R.id.btn_continue);
        emailLoginView = hasViews.internalFindViewById(R.id.login_other);
        instagramView = hasViews.internalFindViewById(R.id.instagram_login);
        facebookView = hasViews.internalFindViewById(R.id.facebook_login);
        snapchatView = hasViews.internalFindViewById(R.id.btn_snapchat_login);
        googleView = hasViews.internalFindViewById(R.id.sign_in_button);
        tiktokView = hasViews.internalFindViewById(R.id.tik_tok_login);
        phoneView = hasViews.internalFindViewById(R.id.phone_layout);
        // The textView locals are only used to attach listeners below and are not kept after this
        // method.
        android.view.View textView = hasViews.internalFindViewById(R.id.orPhoneLogin);
        phoneField = (android.widget.EditText) hasViews.internalFindViewById(R.id.digit);
        flipper = (android.widget.ViewFlipper) hasViews.internalFindViewById(R.id.tabHost);
        termsText = (android.widget.TextView) hasViews.internalFindViewById(R.id.page_title);
        countryPicker = (com.hbb20.CountryCodePicker) hasViews.internalFindViewById(R.id.ccp);
        android.view.View textView2 = hasViews.internalFindViewById(R.id.bt_submit);
        android.view.View textView3 = hasViews.internalFindViewById(2131362154);
        android.view.View textView4 = hasViews.internalFindViewById(R.id.login_with_email_or_password);
        android.view.View textView5 = hasViews.internalFindViewById(R.id.new_user);
        android.view.View textView6 = hasViews.internalFindViewById(R.id.forgot_password);
        android.view.View textView7 = hasViews.internalFindViewById(R.id.login_with_other_options);
        android.view.View textView8 = hasViews.internalFindViewById(R.id.ivHide);
        // The Google button only forwards to onGoogleLoginClick in the base class; the sign-in
        // work lives there.
        if (googleView != null) {
            googleView.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    LoginFragment_.this.onGoogleLoginClick();
                }

            }
            );
        }
        if (tiktokView!= null) {
            tiktokView.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    // Each social button logs its own click event before starting that provider's
                    // login.
                    AnalyticsLogger.logEvent("screen_login_tiktok_click", new HashMap<>());
                    TikTokLoginManager.getInstance().authorize();
                }

            }
            );
        }
        // bt_submit forwards to onGoogleSignInRetryClick, not to a submit method of its own.
        if (textView2 != null) {
            textView2.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    LoginFragment_.this.onGoogleSignInRetryClick();
                }

            }
            );
        }
        if (textView3 != null) {
            textView3.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    new HashMap<>().put("pTitle", "\u062a\u0633\u062c\u064a\u0644 \u062f\u062e\u0648\u0644");
                }

            }
            );
        }
        // This view and emailLoginView are separate: this one calls onEmailLoginClick, while
        // emailLoginView switches the flipper page.
        if (textView4 != null) {
            textView4.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    LoginFragment_.this.onEmailLoginClick();
                }

            }
            );
        }
        if (textView5 != null) {
            textView5.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    // The title goes in under "pTitle" and is handed to FragmentHolderActivity_
                    // through params, together with the REGISTER fragment type that picks the
                    // screen.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("pTitle", "\u0645\u0633\u062a\u062e\u062f\u0645 \u062c\u062f\u064a\u062f");
                    // getContext returns null when the fragment is not attached, so this click
                    // relies on the fragment being attached.
                    Context context = LoginFragment_.this.getContext();
                    // Registration is started with request code 1, so its result arrives in
                    // onActivityResult under that code.
                    LoginFragment_.this.startActivityForResult(new FragmentHolderActivity_.IntentBuilder_(context).params(map)
                            .fragmentType(FragmentHolderBase.FragmentType.REGISTER).get(), 1);
                }

            }
            );
        }
        if (textView6 != null) {
            textView6.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    // The forgot-password dialog is shown as a child fragment with an empty tag.
                    new TextInputDialogFragment.TextInputDialogBuilder().build().show(LoginFragment_.this.getChildFragmentManager(), "");
                }

            }
            );
        }
        if (emailLoginView != null) {
            emailLoginView.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    // This handler uses flipper without a null check, so it assumes the layout has
                    // the tabHost view and that it holds at least two children.
                    LoginFragment_ fragment = LoginFragment_.this;
                    // Child 1 of flipper is the other-options page, entered with the platform
                    // slide animations.
                    fragment.flipper.setInAnimation(fragment.getContext(), android.R.anim.slide_in_left);
                    fragment.flipper.setOutAnimation(fragment.getContext(), android.R.anim.slide_out_right);
                    fragment.flipper.setDisplayedChild(1);
                }

            }
            );
        }
        if (textView7 != null) {
            textView7.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    // Both flipper handlers set the animations before changing the child, so the
                    // switch they trigger uses the pair just set.
                    LoginFragment_ fragment = LoginFragment_.this;
                    // Returning to child 0 uses animation resources referenced by id instead of
                    // the platform ones.
                    fragment.flipper.setInAnimation(fragment.getContext(), R.anim.slide_in_left);
                    fragment.flipper.setOutAnimation(fragment.getContext(), R.anim.slide_out_right);
                    fragment.flipper.setDisplayedChild(0);
                }

            }
            );
        }
        if (phoneButton!= null) {
            phoneButton.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    // The continue button of the phone layout forwards to onPhoneLoginClick, which
                    // reads the number fields bound above.
                    LoginFragment_.this.onPhoneLoginClick();
                }

            }
            );
        }
        if (textView8 != null) {
            textView8.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    // This view hands back navigation to the activity.
                    LoginFragment_.this.getActivity().onBackPressed();
                }

            }
            );
        }
        if (facebookView!= null) {
            facebookView.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    // The event is logged before the provider login starts, so a click is recorded
                    // even when that login fails.
                    AnalyticsLogger.logEvent("screen_login_facebook_click", new HashMap<>());
                    // Facebook login receives the fragment itself, while Snapchat and Instagram
                    // below are given the activity.
                    FacebookLoginHelper.loginWithFacebook(LoginFragment_.this);
                }

            }
            );
        }
        if (snapchatView!= null) {
            snapchatView.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    AnalyticsLogger.logEvent("screen_login_snap_click", new HashMap<>());
                    // SnapLoginManager is reached through getInstance, so all fragments share one
                    // manager.
                    SnapLoginManager.getInstance().login(LoginFragment_.this.getActivity());
                }

            }
            );
        }
        if (instagramView!= null) {
            instagramView.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    // The Instagram click is logged before the dialog is created and shown.
                    AnalyticsLogger.logEvent("screen_login_instagram_click", new HashMap<>());
                    // The Instagram dialog runs on the activity, and InstagramLoginListener
                    // reports the code back to this fragment.
                    InstagramLoginDialog.create(LoginFragment_.this.getActivity(), new InstagramLoginListener(LoginFragment_.this)).show();
                }

            }
            );
        }
        // setupViewState runs last, after every view field is bound and every listener is
        // attached.
        afterViews();
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        // The superclass runs first; binding then happens with contentView_ already set by
        // onCreateView.
        super.onViewCreated(view, savedInstanceState);
        // Binding is triggered only after super.onViewCreated, once contentView_ is set.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    public static class LoginFragmentBuilder
        extends org.androidannotations.api.builder.FragmentBuilder<LoginFragmentBuilder, LoginFragment>
    {


        /**
         * The declared return type is LoginFragment but the instance is LoginFragment_, so callers
         * get the subclass that binds views; a plain LoginFragment would have no binding or
         * handlers.
         */
        @Override
        public LoginFragment build() {
            // Arguments are set before the fragment is returned, so they are present when it is
            // attached.
            LoginFragment fragment_ = new LoginFragment_();
            // The builder's arguments are attached before return, so the fragment reads them once
            // it is attached and again if it is recreated.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
