/*
 * Loads a comment image only while it is visible in the comments recycler and releases it when
 * scrolled away, using the view's content description as a two-state flag. Each scroll change
 * checks visibility: an EMPTY view gets a new Fresco controller and becomes SET, and a SET view
 * that has left the screen becomes EMPTY, is evicted from the memory cache and cleared.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.graphics.Rect;
import android.net.Uri;
import android.view.ViewTreeObserver;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

class LazyImageScrollListener implements ViewTreeObserver.OnScrollChangedListener {

    final HostActivity owner;
    final SimpleDraweeView imageView;
    final String imageUrl;
    final ControllerListener controllerListener;

    LazyImageScrollListener(HostActivity hostActivity,
                            SimpleDraweeView commentImage,
                            String commentImageUrl,
                            ControllerListener controllerListener) {

        this.owner = hostActivity;
        this.imageView = commentImage;
        this.imageUrl = commentImageUrl;
        this.controllerListener = controllerListener;
    }

    @Override
    public void onScrollChanged() {

        Rect scrollBounds = new Rect();
        owner.commentsRecycler.getHitRect(scrollBounds);

        // getLocalVisibleRect fills scrollBounds with the view's visible part and returns false
        // when none of it shows.
        if (imageView.getLocalVisibleRect(scrollBounds)) {

            // The description must start as EMPTY for a load to happen; a null description becomes
            // the text null and matches neither state.
            if ("EMPTY".equalsIgnoreCase("" + imageView.getContentDescription())) {

                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(imageUrl))
                        .setProgressiveRenderingEnabled(true)
                        .build();

                // The old controller is passed on so Fresco can reuse it, and progressive
                // rendering lets partial JPEG data show early.
                PipelineDraweeControllerBuilder controllerBuilder =
                        Fresco.newDraweeControllerBuilder()
                                .setImageRequest(request)
                                .setOldController(imageView.getController());

                AbstractDraweeController controller = controllerBuilder
                        .setControllerListener(controllerListener)
                        .build();

                imageView.setController(controller);
                imageView.setContentDescription("SET");
            }

        } else if ("SET".equalsIgnoreCase("" + imageView.getContentDescription())) {

            imageView.setContentDescription("EMPTY");
            // Eviction frees the decoded image, so scrolling back builds a fresh request.
            Fresco.getImagePipeline().evictFromMemoryCache(Uri.parse(imageUrl));
            imageView.setImageURI((String) null);
        }
    }
}
