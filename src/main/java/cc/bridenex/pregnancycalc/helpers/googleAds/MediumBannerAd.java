/*
 * A FrameLayout that holds one Ad Manager banner from view_medium_banner. Once the inner
 * AdManagerAdView is bound, afterViews installs a listener and sends the first ad request. A
 * successful load makes both this container and the ad view visible. reload asks for a fresh ad
 * only while the banner is hidden, so an ad already on screen stays in place.
 */
package cc.bridenex.pregnancycalc.helpers.googleAds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.bridenex.pregnancycalc.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.Objects;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_medium_banner)
public class MediumBannerAd extends FrameLayout {

    @ViewById(2131361916)
    AdManagerAdView adManagerAdView;

    public MediumBannerAd(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * Every constructor sets full parent width and content height, so a banner built in code takes
     * the ad's height rather than a fixed size.
     */
    private void init(Context context) {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @AfterViews
    public void afterViews() {
        adManagerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Objects.toString(loadAdError);
            }

            @Override
            public void onAdLoaded() {
                // Both the container and the inner ad view are shown. A failure here is only
                // printed, so super.onAdLoaded still runs.
                try {
                    MediumBannerAd.this.setVisibility(View.VISIBLE);
                    adManagerAdView.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onAdLoaded();
            }
        });

        // adManagerAdView must already be bound when this runs. The request carries no targeting.
        adManagerAdView.loadAd(new AdManagerAdRequest.Builder().build());
    }

    public void reload() {
        // Example: a VISIBLE container with a GONE ad view triggers a load, but a VISIBLE
        // container with an INVISIBLE ad view does not.
        if (getVisibility() == GONE || getVisibility() == INVISIBLE || adManagerAdView.getVisibility() == GONE) {
            adManagerAdView.loadAd(new AdManagerAdRequest.Builder().build());
        }
    }

    public MediumBannerAd(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediumBannerAd(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MediumBannerAd(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }
}
