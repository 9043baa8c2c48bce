package cc.bridenex.pregnancycalc.modules.messages;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class InterstitialDismissCallback extends FullScreenContentCallback {
    final ConversationActivity.AdHost owner;

    InterstitialDismissCallback(ConversationActivity.AdHost adHost) {
        owner = adHost;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        ConversationActivity.AdHost adHost = owner;
        // Clears the reference after dismissal so a shown full-screen ad is not shown again.
        adHost.activity.rewardedAd = null;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    @Override
    public void onAdShowedFullScreenContent() {
    }
}
