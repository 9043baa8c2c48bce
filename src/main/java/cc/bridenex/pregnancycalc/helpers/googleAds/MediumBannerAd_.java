/*
 * Adds inflation and view binding to MediumBannerAd. Every constructor calls init_, which
 * registers this view on its private OnViewChangedNotifier. onFinishInflate inflates
 * view_medium_banner into this FrameLayout a single time and then fires the notifier. That calls
 * onViewChanged, which fills adManagerAdView and runs afterViews, and afterViews starts the first
 * ad load. The build factories pair construction with an explicit onFinishInflate, because no XML
 * inflater will call it for views created in code.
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

public final class MediumBannerAd_
    extends MediumBannerAd
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against a repeated onFinishInflate, for example one from build followed by another.
     * Without it the layout would be added twice and afterViews would send a second ad request.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MediumBannerAd_(Context context) {
        super(context);
        init_();
    }

    public static MediumBannerAd build(Context context) {
        MediumBannerAd_ instance = new MediumBannerAd_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The previously current global notifier is swapped out only for the registration call and
        // then restored. This keeps the listener off any notifier belonging to an enclosing
        // activity or view.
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
            inflate(getContext(), R.layout.view_medium_banner, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass callback runs on every call, including repeated ones, even when inflation
        // is skipped.
        super.onFinishInflate();
    }

    public void onViewChanged(HasViews hasViews) {
        // Binding happens before afterViews, which calls setAdListener and loadAd on this field.
        adManagerAdView = ((AdManagerAdView) hasViews.internalFindViewById(2131361916));
        afterViews();
    }

    public static MediumBannerAd build(Context context, AttributeSet attrs) {
        MediumBannerAd_ instance = new MediumBannerAd_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public MediumBannerAd_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static MediumBannerAd build(Context context, AttributeSet attrs, int defStyle) {
        MediumBannerAd_ instance = new MediumBannerAd_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static MediumBannerAd build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        MediumBannerAd_ instance = new MediumBannerAd_(context, attrs, defStyle, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public MediumBannerAd_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public MediumBannerAd_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

}
