// Stand-in for uCrop's UCrop (com.yalantis:ucrop is built on the old support library, which this
// AndroidX build can't take): builds the request for UCropActivity, the crop screen, and reads its
// answer. The screen is started for result with REQUEST_CROP; RESULT_OK carries the output Uri,
// RESULT_ERROR the Throwable.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 95;

    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
    static final String EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    /** 0, 0 (or any non-positive value) leaves the frame free. */
    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.bundle);
        return this;
    }

    public Intent getIntent(Context context) {
        return new Intent(context, UCropActivity.class).putExtras(extras);
    }

    public void start(Activity activity) {
        activity.startActivityForResult(getIntent(activity), REQUEST_CROP);
    }

    public void start(Context context, Fragment fragment) {
        fragment.startActivityForResult(getIntent(context), REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result == null ? null : (Uri) result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent result) {
        return result == null ? null : (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    public static class Options {
        static final String COMPRESSION_FORMAT = "com.yalantis.ucrop.CompressionFormatName";
        static final String COMPRESSION_QUALITY = "com.yalantis.ucrop.CompressionQuality";
        static final String ALLOWED_GESTURES = "com.yalantis.ucrop.AllowedGestures";
        static final String MAX_BITMAP_SIZE = "com.yalantis.ucrop.MaxBitmapSize";
        static final String CIRCLE_DIMMED_LAYER = "com.yalantis.ucrop.CircleDimmedLayer";
        static final String GRID_COLUMN_COUNT = "com.yalantis.ucrop.CropGridColumnCount";
        static final String GRID_ROW_COUNT = "com.yalantis.ucrop.CropGridRowCount";
        static final String TOOLBAR_COLOR = "com.yalantis.ucrop.ToolbarColor";
        static final String STATUS_BAR_COLOR = "com.yalantis.ucrop.StatusBarColor";
        static final String TOOLBAR_WIDGET_COLOR = "com.yalantis.ucrop.ToolbarWidgetColor";

        final Bundle bundle = new Bundle();

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            bundle.putString(COMPRESSION_FORMAT, format.name());
        }

        public void setCompressionQuality(int quality) {
            bundle.putInt(COMPRESSION_QUALITY, quality);
        }

        /** The gestures (UCropActivity.NONE, SCALE, ROTATE or ALL) of the scale, rotate and ratio tabs. */
        public void setAllowedGestures(int tabScale, int tabRotate, int tabAspectRatio) {
            bundle.putIntArray(ALLOWED_GESTURES, new int[]{tabScale, tabRotate, tabAspectRatio});
        }

        public void setMaxBitmapSize(int maxBitmapSize) {
            bundle.putInt(MAX_BITMAP_SIZE, maxBitmapSize);
        }

        public void setCircleDimmedLayer(boolean circle) {
            bundle.putBoolean(CIRCLE_DIMMED_LAYER, circle);
        }

        public void setCropGridColumnCount(int count) {
            bundle.putInt(GRID_COLUMN_COUNT, count);
        }

        public void setCropGridRowCount(int count) {
            bundle.putInt(GRID_ROW_COUNT, count);
        }

        public void setToolbarColor(int color) {
            bundle.putInt(TOOLBAR_COLOR, color);
        }

        public void setStatusBarColor(int color) {
            bundle.putInt(STATUS_BAR_COLOR, color);
        }

        public void setToolbarWidgetColor(int color) {
            bundle.putInt(TOOLBAR_WIDGET_COLOR, color);
        }
    }
}
