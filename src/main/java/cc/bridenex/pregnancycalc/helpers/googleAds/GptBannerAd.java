/*
 * The same banner container as BannerAd, bound to R.layout.google_gpt_banner_ads: a full-width,
 * content-height FrameLayout. Once adManagerAdView is bound, afterViews attaches a listener and
 * starts the first load. Both levels become visible when an ad loads. reload sends another request
 * only while the container or the ad view is hidden.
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

@EViewGroup(R.layout.google_gpt_banner_ads)
public class GptBannerAd extends FrameLayout {

    @ViewById(R.id.adManagerAdView)
    AdManagerAdView adManagerAdView;
    /**
     * adManagerAdView is null after any constructor; it is set only by the view binding that runs
     * before afterViews.
     */
    public GptBannerAd(@NonNull Context context) {
        super(context);
        init(context);

    }

    public GptBannerAd(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GptBannerAd(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public GptBannerAd(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context)  {
        // Gives instances created in code full width and content height; a parent that adds the
        // view with other params replaces these.
        this.setLayoutParams(new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    @AfterViews
    public void afterViews() {
        // A failed load changes no visibility; only a successful one reveals the banner.
        adManagerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                String error = Objects.toString(loadAdError);
            }

            @Override
            public void onAdLoaded() {
                try {
                    // Both levels are made visible, because reload checks the container and the ad
                    // view separately.
                    setVisibility(View.VISIBLE);
                    adManagerAdView.setVisibility(VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                super.onAdLoaded();
            }
        });
        adManagerAdView.loadAd(new AdManagerAdRequest.Builder().build());
    }

    /**
     * Nothing is requested while both are visible. Example: a GONE container reloads even if the
     * ad view is VISIBLE.
     */
    public void reload() {
        if ((getVisibility() == View.GONE ||
                getVisibility() == View.INVISIBLE ||
                adManagerAdView.getVisibility() == View.GONE)) {
            adManagerAdView.loadAd(new AdManagerAdRequest.Builder().build());
        }
    }
}
