/*
 * Row view for one image in the topic form's attached-image list, showing a thumbnail and its
 * upload state. bind stores the image path and loads a thumbnail resized to 300 by 300. While
 * attached, the row listens for image upload events and redraws its progress circle, overlay and
 * remove button for events whose path matches its own. On attach it asks the TopicFormActivity
 * held in the parent's tag for the image's status, so a row shown again reflects the current
 * state. Views are bound by the RowImageAddPost_ subclass.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.bridenex.pregnancycalc.R;
import events.ImageUploadEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import text.StringBuilderHelper;
import adapter.ItemBindable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.github.lzyzsd.circleprogress.CircleProgress;

import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;

@EView
public class RowImageAddPost extends LinearLayout implements ItemBindable {

    @org.androidannotations.annotations.ViewById(R.id.image)
    SimpleDraweeView image;
    @ViewById(R.id.image_remove_btn)
    ImageView removeButton;
    @ViewById(R.id.imageOverlay)
    View overlay;

    @ViewById(R.id.progress)
    CircleProgress progress;

    /**
     * Set by bind; it is the key matched against upload events and passed to the activity.
     */
    String imagePath;
    /**
     * Last percent received from an upload event, reused on reattach because the activity supplies
     * only the state code.
     */
    int uploadProgress;

    public RowImageAddPost(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        toString();
    }

    public RowImageAddPost(Context context, AttributeSet attrs) {
        super(context, attrs);
        toString();
    }

    // status: -1 uploading, 1 done, 0 failed
    private void updateState(int status, int percent) {
        // The remove button is hidden first and shown again only for the failed state; a status
        // other than -1, 1 or 0 only hides it.
        removeButton.setVisibility(View.GONE);
        if (status == -1) {
            progress.setVisibility(View.VISIBLE);
            progress.setProgress(percent);
        } else if (status == 1) {
            progress.setVisibility(View.GONE);
            overlay.setVisibility(View.GONE);
            progress.setProgress(100);
        } else if (status == 0) {
            removeButton.setVisibility(View.VISIBLE);
            overlay.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void bind(Object item, int position) {
        imagePath = (String) item;

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse((!imagePath.startsWith("http://") && !imagePath.startsWith("https://") && !imagePath.startsWith("file:")) ? StringBuilderHelper.concat("file://", imagePath) : imagePath))
                .setResizeOptions(new ResizeOptions(300, 300))
                .setLocalThumbnailPreviewsEnabled(true)
                .build();
        // Passing the old controller lets Fresco reuse it when the row is bound again.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(image.getController())
                .setImageRequest(imageRequest)
                .build();
        image.setController(controller);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregister in onDetachedFromWindow, so a detached row
        // receives no upload events.
        EventBus.getDefault().register(this);
        View v1 = (View) this.getParent();
        // The parent's tag must hold the form activity; a null tag skips the restore, otherwise
        // its state code is drawn with the saved percent.
        TopicFormActivity activity = ((TopicFormActivity) v1.getTag());
        if (activity != null) {
            int newProgress = activity.getImageStatus(imagePath);
            updateState(newProgress, uploadProgress);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe
    public void onEventMainThread(ImageUploadEvent event) {

        // Paths are compared ignoring case; event.position carries the percent, stored so a later
        // reattach can redraw it.
        if (imagePath.equalsIgnoreCase(event.path)) {
            uploadProgress = event.position;
            updateState(event.state, event.position);
        }
    }
}
