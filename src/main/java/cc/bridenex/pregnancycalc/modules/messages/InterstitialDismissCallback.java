/*
 * Full-screen ad callback that clears the owning ConversationActivity's rewardedAd field once the
 * ad is dismissed; failure and show events do nothing.
 */
package cc.bridenex.pregnancycalc.modules.messages;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class InterstitialDismissCallback extends FullScreenContentCallback {
    final ConversationActivity owner;

    InterstitialDismissCallback(ConversationActivity adHost) {
        owner = adHost;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        ConversationActivity adHost = owner;
        // Dropping the reference means a dismissed ad object is not shown again.
        adHost.rewardedAd = null;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    @Override
    public void onAdShowedFullScreenContent() {
    }
}
