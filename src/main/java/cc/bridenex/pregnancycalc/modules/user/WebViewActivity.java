/*
 * Loads a web authentication page from a stored URL and watches its navigations for a step marker
 * in the query string. afterViews shows progress, clears the WebView's cache, storage, cookies,
 * history and SSL choices, installs a client, and loads the URL with headers that describe the
 * client. The client hides progress when a page finishes and reports load errors in a toast and an
 * alert. On i_step 2, it returns the verification id and id token to the caller and finishes.
 * onDestroy detaches the client, destroys the WebView and hides progress.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.events.PregnancyApp;
import base.BaseActivity;
import cc.bridenex.pregnancycalc.R;
import app.config.ApiClient;
import util.MapBuilder;

import com.blankj.utilcode.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_web_view)
public class WebViewActivity extends BaseActivity {

    @ViewById(R.id.web_view)
    WebView webView;

    @Override
    protected void afterViews() {

            try {
                showProgress("جاري التحميل..");
                // Created once and reused for every load error, so each error replaces its title
                // and message before it is shown.
                final AlertDialog alertDialog = new AlertDialog.Builder(WebViewActivity.this).create();

                webView.getSettings().setLoadsImagesAutomatically(true);
                webView.getSettings().setJavaScriptEnabled(true);

                // No cache, together with the clearing calls below, makes each visit start without
                // earlier cookies, web storage or form data.
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

                webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setDomStorageEnabled(true);
                webView.clearHistory();
                webView.clearFormData();
                webView.getSettings().setUserAgentString("Mozilla/5.0 ");
                webView.clearCache(true);
                WebStorage.getInstance().deleteAllData();
                // A null callback means the removal result is not reported; flush then writes the
                // cookie store's current state to disk.
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
                webView.clearSslPreferences();
                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        try {
                            // Wrapped so that a failure while hiding progress cannot escape the
                            // WebView callback.
                            hideProgress();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                        // The same description appears twice: briefly as a toast and in the alert,
                        // whose OK button only closes it.
                        Toast.makeText(WebViewActivity.this, "" + description, Toast.LENGTH_SHORT).show();
                        alertDialog.setTitle("خطأ");
                        alertDialog.setMessage(description);
                        alertDialog.setButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog.show();
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        try {
                            // Collect the query parameters of the URL, keyed by name
                            HashMap<String, List<String>> params = new HashMap<String, List<String>>();
                            // Takes the text between the first and second '?' as the query, and
                            // collects no parameters when there is no '?'. For example,
                            // 'a=1&a=2&b' gives a -> [1, 2] and b -> [''].
                            String[] urlParts = url.split("\\?");
                            if (urlParts.length > 1) {
                                String query = urlParts[1];
                                for (String param : query.split("&")) {
                                    // Splitting on every '=' keeps only the part before a second
                                    // '=', so 'k=a=b' stores the value 'a'.
                                    String[] pair = param.split("=");
                                    String key = URLDecoder.decode(pair[0], "UTF-8");
                                    String value = "";
                                    if (pair.length > 1) {
                                        value = URLDecoder.decode(pair[1], "UTF-8");
                                    }

                                    // Repeated keys build up a list in order, but the lookups
                                    // below use only the first value.
                                    List<String> values = params.get(key);
                                    if (values == null) {
                                        values = new ArrayList<String>();
                                        params.put(key, values);
                                    }
                                    values.add(value);
                                }
                            }
                            // Each value defaults to an empty string when its key is absent.
                            String s_firebase_verification_id = "";
                            if (params.containsKey("s_firebase_verification_id"))
                                s_firebase_verification_id = params.get("s_firebase_verification_id").get(0);
                            String s_firebase_id_token = "";
                            if (params.containsKey("s_firebase_id_token"))
                                s_firebase_id_token = params.get("s_firebase_id_token").get(0);


                            String i_step = "";
                            if (params.containsKey("i_step"))
                                i_step = params.get("i_step").get(0);

                            // For example, the query 'i_step=2&s_firebase_id_token=abc' returns
                            // the token 'abc' and an empty verification id to the caller, finishes
                            // and returns false. Any other step value, or none, falls through to
                            // loading the URL in this view.
                            if (!TextUtils.isEmpty(i_step)) {
                                if ("2".equalsIgnoreCase(i_step)) {
                                    Intent intent = new Intent();
                                    intent.putExtra("s_firebase_verification_id", s_firebase_verification_id);
                                    intent.putExtra("s_firebase_id_token", s_firebase_id_token);
                                    // Result code 88 and the two extras are what the starting
                                    // activity receives in its result callback.
                                    setResult(88, intent);
                                    finish();
                                    return false;
                                }
                                else if ("3".equalsIgnoreCase(i_step)) {

                                    String s_mobile_number = "";
                                    if (params.containsKey("s_mobile_number"))
                                        s_mobile_number = params.get("s_mobile_number").get(0);
                                    String s_country_code = "";
                                    if (params.containsKey("s_country_code"))
                                        s_country_code = params.get("s_country_code").get(0);
                                    String s_error_code = "";
                                    if (params.containsKey("s_error_code"))
                                        s_error_code = params.get("s_error_code").get(0);
                                    String s_error_message = "";
                                    if (params.containsKey("s_error_message"))
                                        s_error_message = params.get("s_error_message").get(0);

                                    HashMap<String, Object> data = MapBuilder.of("i_step", i_step, "s_mobile_number", s_mobile_number);
                                    data.put("s_country_code", s_country_code);
                                    data.put("s_error_code", s_error_code);
                                    data.put("s_error_message", s_error_message);
                                    data.put("s_error_code", s_error_code);
                                    data.put("webviewauth", "webviewauth");
                                    data.put("app_veriosn", "v4");
                                    data.put("udid", ApiClient.getAndroidId());
                                }
                            }


                            // Loads the link in this same WebView and returns true, so the default
                            // handling is skipped; these later loads carry none of the custom
                            // headers set below.
                            view.loadUrl(url);
                        } catch (UnsupportedEncodingException ex) {
                            // Every Java platform must support UTF-8, so this path is not expected
                            // to run.
                            throw new AssertionError(ex);
                        }
                        return true;
                    }
                });

                String url = PregnancyApp.prefs.webAuthUrl().get();

                // The headers describe the client: language, app version code and name, OS
                // release, device name, timezone offset and name, device id and API version.
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept-Language", Locale.getDefault().getLanguage());
                headers.put("X-Client-Version-Code", "" + AppUtils.getAppVersionCode());
                headers.put("X-Client-Version-Name", AppUtils.getAppVersionName());
                headers.put("X-Client-Platform-Version", Build.VERSION.RELEASE);
                headers.put("X-Client-Platform-Name", "android");
                headers.put("X-Client-Device-Type", ApiClient.getDeviceName());
                headers.put("X-Client-Timezone-Offset", ApiClient.getTimezoneOffset());
                headers.put("X-Client-Timezone-Name", ApiClient.getTimezoneName());
                headers.put("X-Client-Device-UDID", ApiClient.getAndroidId());
                headers.put("X-Client-Api-version", "v4");
                // Any exception during this setup is printed and the progress is hidden, so the
                // screen is not left behind a progress indicator.
                webView.loadUrl(url, headers);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    hideProgress();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Detaching the client first stops page callbacks from reaching this finishing
            // activity while the WebView is torn down.
            webView.setWebViewClient(null);
            webView.destroy();
        }
        try {
            hideProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
