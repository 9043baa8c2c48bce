/*
 * Keeps chat page navigation inside the WebView, closes the activity's progress dialog when a page
 * finishes, and shows each load error's description as a short toast.
 */
package cc.bridenex.pregnancycalc.modules.common;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class ProgressWebViewClient
    extends WebViewClient
{

    final ChatGptWebBase activity;

    ProgressWebViewClient(ChatGptWebBase activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // progressDialog must be set before any page finishes; the chat activity shows it before
        // calling loadUrl.
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        try {
            Toast.makeText(activity, ("" + description), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true after loading the URL in the same view keeps each link inside the WebView
        // instead of opening a browser.
        view.loadUrl(url);
        return true;
    }

}
