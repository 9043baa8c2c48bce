/*
 * Wires the chat activity at runtime. onCreate installs its own view notifier around the parent's
 * creation, and setting the layout then fires onViewChanged. That method binds the views, hooks up
 * the back button, and builds and loads the chat page. The URL gets the user id and a night-mode
 * flag, and the WebView is configured and handed a ProgressWebViewClient that closes the progress
 * dialog. The request carries user-id and bearer-token headers plus a cookie. Beans live in a
 * per-instance map keyed by class, and IntentBuilder_ starts the screen.
 */
package cc.bridenex.pregnancycalc.modules.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import androidx.core.app.ActivityCompat;

import analytics.AnalyticsLogger;

import app.events.PregnancyApp;

import cc.bridenex.pregnancycalc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import app.session.UserSession;

public final class ChatGptWeb_
    extends ChatGptWebBase
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during onCreate and tells them whenever any setContentView
     * overload replaces the views.
     */
    private final OnViewChangedNotifier viewNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by their class; getBean returns null for a class that was never stored.
     */
    private final Map<Class<?> , Object> beanMap_ = new HashMap<Class<?> , Object> ();
    public static final int UNUSED_FLAG;

    static {
        UNUSED_FLAG = 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T >T getBean(Class<T> type) {
        return (T) beanMap_.get(type);
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registration below, and anything registered
        // during the parent's onCreate, attach to it; the previous notifier is put back right
        // after, limiting the swap to this creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout makes notifyViewChanged run onViewChanged below; the listener must
        // already be registered, which is why this comes after the block above.
        setContentView(R.layout.activity_chat_gpt);
    }

    @Override
    public <T >void putBean(Class<T> type, T bean) {
        beanMap_.put(type, bean);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so each content change re-runs onViewChanged, including the URL
        // building and page load there.
        viewNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id missing from the layout; only the back view is
        // null-checked, and a missing webView or bannerAd ends up in the catch block below.
        webView = hasViews.internalFindViewById(R.id.webview);
        bannerAd = hasViews.internalFindViewById(R.id.bannerAd);
        {
            View view = hasViews.internalFindViewById(R.id.back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ChatGptWeb_.this.onBackButtonClick();
                    }

                }
                );
            }
        }
        // Lets the inherited afterViews step run on the bound views before the chat page is set
        // up.
        afterViews();
        try {
            AnalyticsLogger.logEvent("open_screen_gpt", new HashMap<>());
            // The chat page identifies the user by query parameter and follows the app's night mode
            url = url + "?i_user_id=" + UserSession.getUserId();
            // Night mode applies only when the stored preference equals 1; any other value loads
            // the page without the mode parameter.
            if (PregnancyApp.prefs.nightMode().get().intValue() == 1) {
                url = url + "&mode=night";
            }
            // Shows a modal progress dialog with a fixed escaped message; ProgressWebViewClient
            // dismisses it when a page finishes, and setCancelable lets the user close it early
            // with back.
            progressDialog = ProgressDialog.show(this, null, "\u062c\u0627\u0631\u064a \u0627\u0644\u062a\u062d\u0645\u064a\u0644");
            progressDialog.setCancelable(true);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            // Wide viewport together with overview mode makes the page scale to the screen width.
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.setWebChromeClient(new WebChromeClient());
            // The client keeps a reference to this activity to reach progressDialog, which is
            // already shown at this point.
            webView.setWebViewClient(new ProgressWebViewClient(this));
            // The user id reaches the server three ways: the query parameter, this cookie set for
            // the chat URL, and the header below.
            CookieManager.getInstance().setCookie(url, "i_user_id=" + UserSession.getUserId());
            HashMap<String, String> headers = new HashMap<>();
            headers.put("i-user-id", "" + UserSession.getUserId());
            // getOr supplies an empty token when none is stored, so the header then holds only the
            // Bearer prefix.
            headers.put("Authorization", "Bearer " + PregnancyApp.prefs.accessToken().getOr(""));
            webView.loadUrl(url, headers);
            // The banner ad is refreshed after the load request is issued.
            bannerAd.reload();
        } catch (Exception e) {
            // Any setup failure is printed, and the dialog is closed if it was already shown so it
            // does not cover the screen; the page is then left unloaded.
            e.printStackTrace();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Builds the Intent for this screen; startForResult goes through ActivityCompat when the
     * context is an Activity, otherwise it starts the screen plainly and no result comes back.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChatGptWeb_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, ChatGptWeb_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
