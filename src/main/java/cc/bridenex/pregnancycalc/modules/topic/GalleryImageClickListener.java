/*
 * Opens the gallery slider from a tapped topic image, animating the tapped view into the new
 * screen. It reads the topic's comma-separated image list from the host activity and hands over
 * the full URL list, with the tapped image's tag as the selected entry.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import helpers.ConversationIdHelper;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

class GalleryImageClickListener implements View.OnClickListener {

    final HostActivity activity;
    final SimpleDraweeView imageView;

    GalleryImageClickListener(HostActivity activity, SimpleDraweeView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        // Concatenating with an empty string turns a missing tag into the text "null" rather than
        // throwing.
        final String tag = imageView.getTag() + "";
        // start gallery slider
        ArrayList<String> imageUrls = new ArrayList<>();
        // An empty or null image list leaves imageUrls empty; otherwise a value such as
        // "a.jpg,b.jpg" yields two entries, each expanded by getImageUrl.
        if (!TextUtils.isEmpty(activity.topic.getS_images())) {
            String[] partUrls = activity.topic.getS_images().split(",");
            for (int i = 0; i < partUrls.length; i++) {
                imageUrls.add(ConversationIdHelper.getImageUrl(partUrls[i]));
            }
        }

        // The shared element name is the tag's hash code written as text.
        ActivityOptionsCompat options = ActivityOptionsCompat
                .makeSceneTransitionAnimation(activity, v, tag.hashCode() + "");
        ContextCompat.startActivity(activity,
                new GallerySlider_.IntentBuilder_(activity)
                        .withSelectedUrl(tag)
                        .withImageUrls(imageUrls)
                        .get(),
                options.toBundle());

    }
}
