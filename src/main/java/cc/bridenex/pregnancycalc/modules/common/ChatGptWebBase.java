/*
 * Holds the chat screen's layout binding, its web view and banner ad, the chat page address and a
 * progress dialog slot that the page client also reads.
 */
package cc.bridenex.pregnancycalc.modules.common;

import android.app.ProgressDialog;
import android.webkit.WebView;

import app.config.ApiClient;

import base.BaseActivity;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.helpers.googleAds.GptBannerAd;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_chat_gpt)
public class ChatGptWebBase
    extends BaseActivity
{

    @ViewById(R.id.webview)
    WebView webView;
    @ViewById(R.id.bannerAd)
    GptBannerAd bannerAd;
    /**
     * Base address from ApiClient plus the chat path; the subclass appends the user id and
     * night-mode query parameters to this field when the views are bound.
     */
    String url = ApiClient.baseUrl("https://api.chat-service.example/v4") + "/chatting/index";
    ProgressDialog progressDialog;

    @Click(R.id.back)
    public void onBackButtonClick() {
        super.onBackPressed();
    }

}
