// Stand-in for Google Mobile Ads / Ad Manager (com.google.android.gms:play-services-ads): nothing is fetched or shown.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem item);
}
