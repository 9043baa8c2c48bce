/*
 * AndroidAnnotations subclass of RowImageAddPost that fills its view fields and click handlers.
 * Each constructor registers the row with the row's own notifier, making that notifier current
 * just for the call and then restoring the previous one. The first onFinishInflate fires
 * onViewChanged, which looks up the image, remove button, overlay and progress views and wires two
 * buttons to the TopicFormActivity found in the parent's tag.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cc.bridenex.pregnancycalc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RowImageAddPost_ extends RowImageAddPost
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against binding twice if onFinishInflate runs again.
     */
    private boolean viewsInitialized = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public RowImageAddPost_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // registerOnViewChangedListener adds to whichever notifier is current, so the row's
        // notifier is swapped in only for that call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!viewsInitialized) {
            viewsInitialized = true;
            notifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the inflated layout lacks that id; each click handler below
        // is attached only if its view exists.
        image = hasViews.internalFindViewById(R.id.image);
        removeButton = hasViews.internalFindViewById(R.id.image_remove_btn);
        overlay = hasViews.internalFindViewById(R.id.imageOverlay);
        progress = hasViews.internalFindViewById(R.id.progress);
        // removeBtn asks the activity to confirm removing this row's image.
        View view_removeBtn = hasViews.internalFindViewById(R.id.removeBtn);
        if (view_removeBtn != null) {
            view_removeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    View v1 = (View) RowImageAddPost_.this.getParent();
                    TopicFormActivity activity = ((TopicFormActivity) v1.getTag());
                    if (activity != null) {
                        activity.confirmRemoveImage(RowImageAddPost_.this.imagePath);
                    }
                }
            });
        }

        if (removeButton != null) {
            // image_remove_btn, visible only after a failed upload, retries the upload and sets
            // the progress circle to 0 at once, before any upload event arrives.
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    View v1 = (View) RowImageAddPost_.this.getParent();
                    TopicFormActivity activity = ((TopicFormActivity) v1.getTag());
                    if (activity != null) {
                        activity.retryUpload(RowImageAddPost_.this.imagePath);
                        RowImageAddPost_.this.progress.setVisibility(android.view.View.VISIBLE);
                        RowImageAddPost_.this.progress.setProgress(0);
                    }
                }
            });
        }
    }

    public RowImageAddPost_(Context context, AttributeSet attrs) {
        super(context, attrs);
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
}
