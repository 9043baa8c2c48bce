/*
 * A fragment that shows either a remote page or an HTML snippet in a WebView, with a progress
 * dialog that LoadingWebClient closes when loading ends.
 */
package app.events;

import android.app.ProgressDialog;
import android.webkit.WebView;

import base.BaseFragment;

import cc.bridenex.pregnancycalc.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_web_view)
public class WebFragment extends BaseFragment {

    @ViewById(R.id.webView)
    WebView webView;
    @FragmentArg
    String mLink, mContent;
    @FragmentArg
    boolean sendAccessToken = false;
    ProgressDialog progressDialog;

    public WebFragment() {
        // Required empty public constructor
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Detaching the client first keeps late page callbacks from reaching this fragment's
            // dialog.
            webView.setWebViewClient(null);
            webView.destroy();
        }
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
