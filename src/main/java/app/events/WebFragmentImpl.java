/*
 * Extends WebFragment to copy fragment arguments into its fields, find its views, and set up and
 * load the WebView. Control runs from WebFragmentBuilder putting the arguments, to onCreate
 * reading them, to onCreateView inflating the view, to onViewCreated firing onViewChanged.
 * onViewChanged binds the views, shows the progress dialog, and loads either the link with headers
 * or the wrapped HTML content.
 */
package app.events;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import app.session.UserSession;

import cc.bridenex.pregnancycalc.R;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebFragmentImpl
extends WebFragment
implements BeanHolder , HasViews , OnViewChangedListener {
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    /**
     * Beans are keyed by their class, and getBean returns null for a class that was never put;
     * because of the unchecked cast, a wrong type only fails at the caller.
     */
    private final Map<Class<?> , Object> beans = new HashMap<Class<?> , Object>();
    public final static int DEFAULT_VALUE = 0;
    /**
     * Non-null only between onCreateView and onDestroyView; internalFindViewById returns null
     * outside that window.
     */
    private View rootView;

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> clazz) {
        return ((T) beans.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans.put(clazz, bean);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        if (rootView == null) {
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier replaces the current one so the listener registration binds to
        // it; the previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle args_ = getArguments();
        // Only keys that are present overwrite the fields, so a missing sendAccessToken stays
        // false and a missing link or content stays null.
        if (args_ != null) {
            if (args_.containsKey("mLink")) {
                mLink = (args_.getString("mLink"));
            }
            if (args_.containsKey("mContent")) {
                mContent = (args_.getString("mContent"));
            }
            if (args_.containsKey("sendAccessToken")) {
                sendAccessToken = (args_.getBoolean("sendAccessToken"));
            }
        }
        // Runs after the arguments are copied, so WebFragment's onCreate already sees them.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may already supply a view; the layout is inflated only when it returns
        // null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_web_view, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so later lookups return null; the WebView is destroyed and nulled here, so
        // WebFragment.onDestroy skips it.
        rootView = null;
        if (webView != null) {
            webView.destroy();
        }
        webView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and starts loading.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        webView = ((WebView) hasViews.internalFindViewById(R.id.webView));
        // The back button is optional in the layout; when it is present, its clicks go to the
        // activity's back handling.
        View basewidgettoolbarBack = hasViews.internalFindViewById(R.id.backBtn);
        if (basewidgettoolbarBack!= null) {
            basewidgettoolbarBack.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    getActivity().onBackPressed();
                }

            }
            );
        }
        initViews();
        try {
            // Shown before loading starts and dismissed by LoadingWebClient.onPageFinished; the
            // user can cancel it.
            progressDialog = ProgressDialog.show(getActivity(), null, "جاري التحميل");
            progressDialog.setCancelable(true);
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            webView.getSettings().setLoadsImagesAutomatically(true);
            // JavaScript is on for loaded pages, and wide viewport with overview mode scales the
            // page to the screen width.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.setWebChromeClient(new WebChromeClient());
            // The client is set before any load, so the first page's finish dismisses the dialog.
            webView.setWebViewClient(new LoadingWebClient(this));
            if (!TextUtils.isEmpty(mLink)) {
                Map<String, String> headers = new HashMap<>();
                // Each link load sends the current user id; with sendAccessToken set and no stored
                // token, the header value is "Bearer " with nothing after it.
                headers.put("i_pk_id", UserSession.getCurrentUserId() + "");
                if (sendAccessToken) {
                    headers.put("Authorization", "Bearer " + PregnancyApp.prefs.getAccessToken().getOr(""));
                }
                webView.loadUrl(mLink, headers);
            } else
                webView.loadData("<html dir=\"rtl\">\n" +
                        "<head>\n" +
                        "    <meta charset=\"utf-8\">\n" +
                        "\t<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, user-scalable=no\">\n" +
                        "    <title></title>\n" +
                        "</head>\n" +
                        mContent +
                        "<body>\n" +
                        "\n" +
                        "</body>\n" +
                        "</html>", "text/html; charset=UTF-8", "utf-8");
        }catch (Exception e){
            // Any setup failure is printed, and the dialog is closed if it is showing.
            e.printStackTrace();
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    /**
     * build() returns a WebFragmentImpl holding the collected arguments; setContent and setLink
     * write the keys that onCreate reads.
     */
    public static class WebFragmentBuilder
    extends FragmentBuilder<WebFragmentBuilder, WebFragment> {


        @Override
        public WebFragment build() {
            WebFragmentImpl fragment_ = new WebFragmentImpl();
            fragment_.setArguments(args);
            return fragment_;
        }

        public WebFragmentBuilder setContent(String content) {
            args.putString("mContent", content);
            return this;
        }

        public WebFragmentBuilder setLink(String link) {
            args.putString("mLink", link);
            return this;
        }

    }

}
