/*
 * Subclass of BannerAd that does its view binding. Each constructor registers the instance with
 * its own OnViewChangedNotifier. onFinishInflate inflates banner_layout into the view once and
 * then notifies, which reaches onViewChanged: it finds adManagerAdView and calls afterViews. The
 * static build methods construct an instance and call onFinishInflate themselves, since the
 * framework calls it only for views inflated from XML.
 */
package cc.bridenex.pregnancycalc.helpers.googleAds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cc.bridenex.pregnancycalc.R;

import com.google.android.gms.ads.admanager.AdManagerAdView;

import org.androidannotations.api.view.HasViews;

public final class BannerAd_ extends BannerAd
    implements HasViews, org.androidannotations.api.view.OnViewChangedListener
{


    /**
     * Makes repeated onFinishInflate calls skip inflation and binding, so afterViews and its first
     * ad load happen once per instance.
     */
    private boolean alreadyInflated_ = false;

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    public BannerAd_(Context context) {
        super(context);
        init_();
    }

    public static BannerAd build(Context context) {
        BannerAd_ instance = new BannerAd_(context);
        // Called directly because a view built in code never receives onFinishInflate from the
        // framework.
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Installs this instance's notifier only while registering, so the listener lands on it,
        // then restores the previous notifier for other views under construction.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches this view's own hierarchy, which holds the inflated banner_layout.
        return findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflation must come before the notification, or the lookup in onViewChanged would
            // find no ad view.
            inflate(getContext(), R.layout.banner_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The cast expects R.id.adManagerAdView in banner_layout to be an AdManagerAdView;
        // afterViews follows because it dereferences this field.
        adManagerAdView = (AdManagerAdView) hasViews.internalFindViewById(R.id.adManagerAdView);
        afterViews();
    }

    public static BannerAd build(Context context, AttributeSet attrs) {
        BannerAd_ instance = new BannerAd_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public BannerAd_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static BannerAd build(Context context, AttributeSet attrs, int defStyleAttr) {
        BannerAd_ instance = new BannerAd_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public BannerAd_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static BannerAd build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        BannerAd_ instance = new BannerAd_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public BannerAd_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

}
