/*
 * Builds the Fresco drawee hierarchy used for network images: a thin progress bar while loading, a
 * gray placeholder, a fallback image on failure, and a 200 ms fade-in.
 */
package app.config;

import android.content.res.Resources;

import androidx.core.content.res.ResourcesCompat;

import cc.bridenex.pregnancycalc.R;

import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;

public class ImageHierarchyFactory {

    public static GenericDraweeHierarchy createHierarchy(Resources resources, ScalingUtils.ScaleType scaleType) {
        // A null scale type falls back to CENTER_CROP, which is applied to both the loaded image
        // and the failure image.
        if (scaleType==null) {
            scaleType=ScalingUtils.ScaleType.CENTER_CROP;
        }
        ProgressBarDrawable drawable = new ProgressBarDrawable();

        drawable.setPadding(0);
        drawable.setBarWidth(5);
        // Hidden at zero progress, so the bar appears only once loading reports progress; the
        // color literal is fully opaque ARGB.
        drawable.setHideWhenZero(true);
        drawable.setColor(0xfff6eb1b);

        return new GenericDraweeHierarchyBuilder(resources)
                .setProgressBarImage(drawable)
                .setFailureImage(ResourcesCompat.getDrawable(resources, R.drawable.ic_placeholder, null), scaleType)
                .setPlaceholderImage(ResourcesCompat.getDrawable(resources, R.drawable.ic_placeholder_gray, null))
                .setActualImageScaleType(scaleType)
                .setFadeDuration(200)
                .build();
    }
}
