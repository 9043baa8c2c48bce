// Stand-in for Google Mobile Ads / Ad Manager (com.google.android.gms:play-services-ads): nothing is fetched or shown.
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.LoadAdError;

/** The answer to every ad request here. */
final class AdLoads {
    private AdLoads() {
    }

    static LoadAdError noFill() {
        return new LoadAdError(3, "No fill.", "com.google.android.gms.ads");
    }
}
