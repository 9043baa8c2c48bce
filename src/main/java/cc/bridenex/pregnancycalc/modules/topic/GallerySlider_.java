/*
 * Sets up the image gallery screen on top of ImageGalleryActivity: extras imageUrls and
 * mSelectedUrl are copied into the parent's fields before the parent onCreate runs and again on
 * every setIntent. Setting the layout notifies this activity's own notifier, which calls
 * onViewChanged to bind the pager and indicator, attach a permission-guarded save button, call
 * initViews, build the pager adapter from imageUrls and schedule the enter transition.
 * IntentBuilder_ writes the same extra keys that loadIntentExtras reads, so the two must stay in
 * step.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import cc.bridenex.pregnancycalc.R;

import com.blankj.utilcode.util.PermissionUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("ALL")
public final class GallerySlider_
        extends ImageGalleryActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    public static final int startIndex = 0;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans = new java.util.HashMap<Class<?>, Object>();

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans.get(beanClass);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The listener registers while this activity's notifier is current, and extras are loaded
        // before super.onCreate so the parent already has imageUrls and selectedUrl during its own
        // creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        (GallerySlider_.this).loadIntentExtras();

        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_gallery);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {

        pager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
        indicator = ((CirclePageIndicator) hasViews.internalFindViewById(R.id.indicator));

        View saveBtn = hasViews.internalFindViewById(R.id.saveBtn);

        if (saveBtn != null) {
            saveBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Tapping save asks for the STORAGE permission group, with rationale, result
                    // and full-screen theme callbacks all bound to this activity.
                    PermissionUtils.permission("STORAGE")
                            .rationale(new PermissionRationaleListener(GallerySlider_.this))
                            .callback(new SaveImagePermissionCallback(GallerySlider_.this))
                            .theme(new FullScreenThemeCallback(GallerySlider_.this))
                            .request();
                }
            });
        }

        // initViews runs after the views are bound and before the adapter and current item are
        // set.
        initViews();

        pager.setAdapter(new ImagePagerAdapter(imageUrls));

        indicator.setViewPager(pager);
        pager.addOnPageChangeListener(new TopicPageChangeListener(GallerySlider_.this));

        // The enter transition is postponed when the pager opens away from the first page or has
        // no images; opening page 0 of a non-empty list starts it normally.
        if (currentPosition != 0 || imageUrls.size() <= 0) {
            ActivityCompat.postponeEnterTransition(this);
        }

        pager.setCurrentItem(currentPosition);

        // Start the postponed enter transition after a short delay
        Handler handler = new Handler();
        // A StartPostponedTransition is posted 200 ms later on this thread's looper in every case,
        // after setCurrentItem has moved the pager.
        handler.postDelayed(new StartPostponedTransition(GallerySlider_.this), 200);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        this.beans.put(beanClass, bean);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent intent) {
        // Replacing the intent reloads extras; keys absent from the new extras leave the previous
        // values in place.
        super.setIntent(intent);
        (GallerySlider_.this).loadIntentExtras();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    private void loadIntentExtras() {
        Bundle extras = getIntent().getExtras();
        // With no extras at all, both fields keep their current values.
        if (extras == null) {
            return;
        }
        if (extras.containsKey("imageUrls")) {
            super.imageUrls = extras.getStringArrayList("imageUrls");
        }
        if (extras.containsKey("mSelectedUrl")) {
            super.selectedUrl = extras.getString("mSelectedUrl");
        }
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<GallerySlider_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, GallerySlider_.class);
        }

        /**
         * Stored under imageUrls, read back by loadIntentExtras into the parent's imageUrls.
         */
        public GallerySlider_.IntentBuilder_ withImageUrls(ArrayList<String> imageUrls) {
            return super.extra("imageUrls", imageUrls);
        }

        /**
         * Stored under mSelectedUrl, read back into the parent's selectedUrl.
         */
        public GallerySlider_.IntentBuilder_ withSelectedUrl(String mSelectedUrl) {
            return super.extra("mSelectedUrl", mSelectedUrl);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            Context context = this.context;

            // Non-Activity contexts start the gallery without a result, ignoring requestCode.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(
                        (Activity) context,
                        this.intent,
                        requestCode,
                        this.lastOptions);

            } else {
                context.startActivity(this.intent, this.lastOptions);
            }

            return new PostActivityStarter(this.context);
        }

    }
}
