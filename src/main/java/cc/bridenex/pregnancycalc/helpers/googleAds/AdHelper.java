/*
 * Loads and shows one Ad Manager interstitial through a static helper. init gives each non-main
 * process its own WebView data directory, creates sHelper with the application context and starts
 * MobileAds; the first load runs once initialisation completes. The loaded ad lives in
 * mAdManagerInterstitialAd. showInterstitialAdd shows it after one second when the remote
 * AdsConfig enables ads; without an ad, it requests a load plus at most one queued retry 40
 * seconds later. Dismissing the ad clears it and loads the next one.
 */
package cc.bridenex.pregnancycalc.helpers.googleAds;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cc.bridenex.pregnancycalc.helpers.fireBase.RemoteConfig;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.events.PregnancyApp;

public class AdHelper {
    static final String InterstitialAdUnitID = "ca-app-pub-0000000000000000/0000000000";
    public static AdHelper sHelper;
    public Context mContext;
    AdManagerInterstitialAd mAdManagerInterstitialAd;
    boolean needToLoad = true;
    private boolean adIsLoading;

    /**
     * Must run before any showInterstitialAdd call, since sHelper is assigned only here.
     */
    public static void init(Context context) {
        // From Android 9, several processes may not share one WebView data directory, so any
        // process whose name differs from the package name gets its own suffix.
        if (Build.VERSION.SDK_INT >= 28) { // Android 9
            String processName = Application.getProcessName();
            String packageName = context.getPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        sHelper = new AdHelper();
        sHelper.mContext = PregnancyApp.appContext;
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                sHelper.loadInterstitialAd();
            }
        });
    }

    /**
     * Each call sends a new request; the result overwrites mAdManagerInterstitialAd, so only the
     * most recently loaded ad is kept.
     */
    private void loadInterstitialAd() {
        adIsLoading = true;
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        AdManagerInterstitialAd.load(this.mContext, AdHelper.InterstitialAdUnitID, adRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                        adIsLoading = true;
                        mAdManagerInterstitialAd = interstitialAd;
                        // The callback is attached per loaded ad, so each replacement ad gets its
                        // own.
                        mAdManagerInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Clearing first makes showInterstitialAdd take the load branch
                                // until the new ad arrives.
                                mAdManagerInterstitialAd = null;
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                adError.toString();
                                // A failed show drops the ad without reloading; the next
                                // showInterstitialAdd call starts the load.
                                mAdManagerInterstitialAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // After a failure no ad is held; recovery depends on a later
                        // showInterstitialAdd call or its queued retry.
                        mAdManagerInterstitialAd = null;
                        adIsLoading = false;
                        String error = String.format("domain: %s, code: %d, message: %s", loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                    }
                });
    }
    public void showInterstitialAdd(Activity activity) {
        // Returns without loading anything when the remote ads flag is off.
        if (!RemoteConfig.getInstance().mAdsConfig.isEnabled()) {
            return;
        }

        if (mAdManagerInterstitialAd != null) {
            try {
                // The one-second delay runs on the main looper; the field is checked again because
                // it may have been cleared before the delay ends.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (mAdManagerInterstitialAd != null) {
                        mAdManagerInterstitialAd.show(activity);
                    }
                }, 1000);
            } catch (OutOfMemoryError e) {
                // Shows a long toast on the stored context if scheduling the show runs out of
                // memory.
                Toast.makeText(mContext, "لايوجد مساحة كافية في ذاكرة الجهاز," +
                        "قم باغلاق بعض البرامج", Toast.LENGTH_LONG).show();
            }
        } else {
            loadInterstitialAd();
            // needToLoad allows at most one queued retry: while one is pending, further calls send
            // only the immediate load. Example: three calls within 40 seconds with no ad give
            // three immediate loads and one delayed load.
            if (needToLoad) {
                needToLoad = false;
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    loadInterstitialAd();
                    needToLoad = true;
                }, 40000);
            }
        }
    }
}
