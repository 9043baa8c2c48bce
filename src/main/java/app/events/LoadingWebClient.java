/*
 * Keeps link navigation inside the fragment's WebView, shows load errors as toasts, and closes the
 * fragment's progress dialog once a page finishes.
 */
package app.events;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class LoadingWebClient extends WebViewClient {

    final WebFragment fragment;

    LoadingWebClient(WebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loads each link in the same view; returning true stops the system from handing the link
        // to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        try {
            Toast.makeText(fragment.getActivity(), "" + description, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
    }
}
