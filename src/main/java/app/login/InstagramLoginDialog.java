/*
 * Shows the Instagram OAuth authorization page inside a dialog-hosted WebView. It watches
 * navigation for the redirect URL and hands the authorization code or error text to
 * InstagramLoginListener. The dialog dismisses itself once the redirect is reached or a load error
 * occurs. onCreate builds the layout in code: a title bar stacked above the WebView. The dialog is
 * sized as a fraction of the screen, chosen by orientation.
 */
package app.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class InstagramLoginDialog extends Dialog {

    /**
     * Makes the WebView fill the space given to it inside the vertical container.
     */
    static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private final String authUrl;
    /**
     * Must match the redirect_uri sent in authUrl, because only navigations starting with this
     * prefix are intercepted.
     */
    private final String redirectUrl;
    private LinearLayout container;
    private TextView titleView;
    private WebView webView;
    private ProgressDialog progressDialog;
    private InstagramLoginListener listener;

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Reports the WebView's error description, then closes the dialog, so a failed page
            // load ends the login attempt.
            listener.onError(description);
            dismiss();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the redirect itself. Returning false
            // lets ordinary Instagram pages load normally.
            if (url.startsWith(redirectUrl)) {
                /* handle the oauth redirect response */

                if (url.contains("code")) {
                    String values[] = url.split("=");
                    /* pass the authorization code to the listener */
                    listener.onCode(values[1]);
                } else if (url.contains("error")) {
                    String[] values = url.split("=");
                    // Takes the text after the last "=". For example, "...?error=access_denied"
                    // gives "access_denied".
                    listener.onError(values[values.length - 1]);
                }
                // Any redirect closes the dialog, including one that contains neither "code" nor
                // "error".
                dismiss();
                return true;
            }
            return false;
        }
    };

    public InstagramLoginDialog(@NonNull Context context, InstagramLoginListener loginListener) {
        super(context);

        listener = loginListener;

        redirectUrl = "https://app.example/valid";
        /* create authUrl to load in webview from given parameter */
        authUrl = "https://api.instagram.com/oauth/authorize/?client_id="
                + "YOUR_INSTAGRAM_CLIENT_ID" + "&redirect_uri="
                + "https://app.example/valid" + "&response_type=code&display=touch&"
                + "scope=user_profile";
    }

    /**
     * Builds a dialog that the back button can cancel. The layout is built later in onCreate, when
     * the dialog is shown.
     */
    public static InstagramLoginDialog create(Context context, InstagramLoginListener loginListener) {
        InstagramLoginDialog dialog = new InstagramLoginDialog(context, loginListener);
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        progressDialog = new ProgressDialog(getContext());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage("جاري التحميل..");

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);

        // Window features must be requested before any content is added, which happens at the end
        // of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        titleView = new TextView(getContext());
        titleView.setText("Instagram");
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setBackgroundColor(0xff163753);
        titleView.setPadding(10, 8, 8, 8);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER;
        titleView.setLayoutParams(titleParams);
        titleView.setGravity(Gravity.CENTER);
        container.addView(titleView);

        webView = new WebView(getContext());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(webViewClient);


        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl((String) null);

        webView.setLayoutParams(FULL_SCREEN_PARAMS);
        WebSettings webSettings = webView.getSettings();
        // Stops the WebView from storing the credentials and form entries typed on the login page.
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        container.addView(webView);
        webView.loadUrl(authUrl);


        Display display = getWindow().getWindowManager().getDefaultDisplay();
        double[] dimensions = new double[2];
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;


        // Portrait uses 87% of the width and 82% of the height. For example, 1080x1920 gives
        // 939x1574. Landscape uses 75% of each side, so 1920x1080 gives 1440x810.
        if (width < height) {
            dimensions[0] = (double) width * 0.87;
            dimensions[1] = (double) height * 0.82;

        } else {
            dimensions[0] = (double) width * 0.75;
            dimensions[1] = (double) height * 0.75;
        }

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // The int casts truncate the fractional sizes. The container is added with these fixed
        // pixel dimensions.
        addContentView(container, new FrameLayout.LayoutParams((int) dimensions[0], (int) dimensions[1]));
    }

    public interface InstagramLoginListener {
        void onCode(String code);
        void onError(String err);
    }


}
