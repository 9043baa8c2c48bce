/*
 * Adds layout inflation and view binding to GptBannerAd. Each constructor calls init_, which
 * registers this view as a listener on its own OnViewChangedNotifier. onFinishInflate then
 * inflates view_gpt_banner into this view once and fires that notifier. The notifier's callback,
 * onViewChanged, looks up the AdManagerAdView, stores it in adManagerAdView and runs afterViews.
 * The static build methods construct an instance and call onFinishInflate themselves, so a banner
 * made in code is inflated the same way as one inflated from XML. init_ must run before
 * onFinishInflate, or the notifier has no listener to call.
 */
package cc.bridenex.pregnancycalc.helpers.googleAds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cc.bridenex.pregnancycalc.R;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GptBannerAd_
    extends GptBannerAd
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so a second call neither inflates the layout again nor
     * rebinds the ad view.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GptBannerAd_(Context context) {
        super(context);
        init_();
    }

    public static GptBannerAd build(Context context) {
        GptBannerAd_ instance = new GptBannerAd_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The static replaceNotifier returns the notifier that was current. That notifier is put
        // back right after registering, so only this view's own notifier gains the listener and
        // any enclosing registration is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_gpt_banner, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public void onViewChanged(HasViews hasViews) {
        // The field is assigned before afterViews runs, because afterViews works on it.
        adManagerAdView = ((AdManagerAdView) hasViews.internalFindViewById(2131361915));
        afterViews();
    }

    public static GptBannerAd build(Context context, AttributeSet attrs) {
        GptBannerAd_ instance = new GptBannerAd_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public GptBannerAd_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static GptBannerAd build(Context context, AttributeSet attrs, int defStyle) {
        GptBannerAd_ instance = new GptBannerAd_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static GptBannerAd build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        GptBannerAd_ instance = new GptBannerAd_(context, attrs, defStyle, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public GptBannerAd_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public GptBannerAd_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

}
