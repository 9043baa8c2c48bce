/*
 * Resizes an image view once image dimensions arrive, so the picture fills the host container's
 * width at its own aspect ratio. The intermediate and the final image callbacks both run the same
 * adjustment.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.graphics.drawable.Animatable;

import com.blankj.utilcode.util.ScreenUtils;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

class ImageAspectRatioListener extends BaseControllerListener {

    final HostActivity activity;
    final SimpleDraweeView imageView;

    ImageAspectRatioListener(HostActivity activity, SimpleDraweeView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    /**
     * Does nothing when no image info is supplied. Example: an 800x600 image in a 400-pixel-wide
     * container gets height 600*400/800 = 300 and aspect ratio 800/600, about 1.33.
     */
    public void adjustAspectRatio(ImageInfo imageInfo) {
        if (imageInfo != null) {
            int height = imageView.getLayoutParams().height;
            int width = imageView.getLayoutParams().width;
            float containerWidth = activity.container.getWidth();
            // A container that has not been laid out yet reports width 0, so the app screen width
            // is used instead.
            if (containerWidth <= 0) {
                containerWidth = ScreenUtils.getAppScreenWidth();
            }
            /*
             * Scale the height to the container's width (or the screen width),
             * keeping the image's aspect ratio.
             */
            height = (int) ((imageInfo.getHeight() * containerWidth) / imageInfo.getWidth());

            imageView.getLayoutParams().height = height;
            imageView.setAspectRatio((float) imageInfo.getWidth() / (float) imageInfo.getHeight());
        }
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
        adjustAspectRatio((ImageInfo) imageInfo);
    }

    @Override
    public void onIntermediateImageSet(String id, Object imageInfo) {
        adjustAspectRatio((ImageInfo) imageInfo);
    }
}
