/*
 * Full-screen image viewer activity that reads an optional image resource id from the launching
 * intent, inflates the viewer layout and binds a zoomable Fresco view to that resource. onCreate
 * installs this instance's view-change notifier around super.onCreate so this activity is
 * registered as its listener, then puts the previous notifier back and sets the content view. Each
 * setContentView override fires that notifier, which calls onViewChanged to find the view and
 * configure the image. readSourceId runs before super.onCreate and again whenever setIntent
 * replaces the intent. IntentBuilder_ writes the extra under the same key that readSourceId reads.
 */
package cc.bridenex.pregnancycalc.modules.pregnancy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import cc.bridenex.pregnancycalc.R;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;

import app.config.ImageHierarchyFactory;

import java.util.HashMap;
import java.util.Map;

import newline.base.Utils.zoomable.ZoomableDraweeView;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GalleryViewerActivity_ extends GalleryViewerActivity implements BeanHolder, HasViews, OnViewChangedListener {

    public static final int DEFAULT_SOURCE_ID = 0;
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beanMap = new HashMap<>();

    /**
     * Copies the mSourceId extra into the field only when extras exist and contain that key;
     * otherwise the field keeps its current value, which may stay null. The extra is read as
     * Serializable and cast to Integer, so it must have been stored as an Integer, as withSourceId
     * does.
     */
    private void readSourceId() {
        Bundle loc_extras = getIntent().getExtras();
        if (loc_extras!= null) {
            if (loc_extras.containsKey("mSourceId")) {
                mSourceId = ((Integer) loc_extras.getSerializable("mSourceId"));
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return ((T) this.beanMap.get(clazz));
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The source id is read before super.onCreate, so the field is already set during
        // superclass creation and when the views are bound.
        readSourceId();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here triggers onViewChanged through the override below, after the previous
        // notifier has been restored.
        setContentView(R.layout.activity_viewer);
    }

    public void onViewChanged(HasViews hasViews) {
        zoomableView = ((ZoomableDraweeView) hasViews.internalFindViewById(R.id.img));
        initViews();

        // With no source id the view is still found and initViews still runs, but no controller or
        // hierarchy is attached.
        if (mSourceId != null) {
            zoomableView.setAllowTouchInterceptionWhileZoomed(true);
            zoomableView.setIsLongpressEnabled(false);
            // The controller loads the drawable through a resource URI and starts animated images
            // on its own.
            zoomableView.setController(
                    Fresco.newDraweeControllerBuilder()
                            .setUri(UriUtil.getUriForResourceId(mSourceId))
                            .setAutoPlayAnimations(true)
                            .build());
            zoomableView.setHierarchy(ImageHierarchyFactory.createHierarchy(getResources(), ScalingUtils.ScaleType.FIT_CENTER));
        }
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        this.beanMap.put(clazz, bean);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readSourceId();
    }

    /**
     * Every setContentView variant fires the notifier, so views are rebound whenever the content
     * is replaced.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier.notifyViewChanged(this);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<GalleryViewerActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, GalleryViewerActivity_.class);
        }

        public IntentBuilder_ withSourceId(Integer sourceId) {
            return super.extra("mSourceId", sourceId);
        }

        /**
         * Only an Activity context honors the request code; any other context starts the intent
         * plainly, so no result comes back.
         */
        public PostActivityStarter startForResult(int requestCode) {
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
