/*
 * Handles the outcome of the storage permission request made from the image gallery. When the
 * permission is granted, it saves the image currently shown in the pager, but only if that image's
 * encoded bytes are already in Fresco's main disk cache; otherwise nothing happens. The save shows
 * a status on the gallery and fetches the encoded image, whose bytes SaveImageSubscriber writes to
 * storage. When the permission is denied, a toast asks the user to enable storage permission.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.net.Uri;
import android.widget.Toast;

import cc.bridenex.pregnancycalc.utils.PermissionDialogs;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.List;

class SaveImagePermissionCallback implements PermissionUtils.FullCallback {
    final ImageGalleryActivity activity;

    SaveImagePermissionCallback(ImageGalleryActivity imageGalleryActivity) {
        this.activity = imageGalleryActivity;
    }

    @Override
    public void onGranted(List<String> list) {
        ImageGalleryActivity imageGalleryActivity = this.activity;
        // The URL is chosen by the pager's current index, so the image on screen is the one that
        // gets saved.
        ImageRequest imageRequest = ImageRequest.fromUri(Uri.parse(imageGalleryActivity.imageUrls.get(imageGalleryActivity.pager.getCurrentItem())));
        CacheKey encodedCacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
        if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(encodedCacheKey)) {
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            try {
                imageGalleryActivity.showStatus("جاري الحفظ");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // CallerThreadExecutor runs the subscriber on whichever thread delivers the result,
            // which is why the subscriber posts its UI work to the main looper.
            imagePipeline.fetchEncodedImage(imageRequest, null).subscribe(new SaveImageSubscriber(imageGalleryActivity), CallerThreadExecutor.getInstance());
        }
    }

    @Override
    public void onDenied(List<String> list, List<String> list2) {
        Toast.makeText(this.activity, "يرجى تفعيل صلاحية التخزين للتطبيق", Toast.LENGTH_SHORT).show();
        // In this library's callback the first list holds permissions denied for good; because
        // asking again cannot grant them, the settings dialog is offered instead.
        if (!list.isEmpty()) {
            PermissionDialogs.showPermissionSettingsDialog();
        }
        LogUtils.d(list, list2);
    }
}
