package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Stored date texts, mime types and the image files sent in uploads.
 */
public class DateParser {

    private static final int MAX_IMAGE_SIDE = 1280;

    /**
     * A stored "yyyy-MM-dd" date (a time part after it is ignored) in the zero-padded
     * "YYYY-MM-DD" form DateTime reads; an empty text is returned as it is.
     */
    public static String parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        format.setLenient(false);
        try {
            return format.format(format.parse(text.trim()));
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + text, e);
        }
    }

    public static String format(String text) {
        return parse(text);
    }

    /** The mime type of a path or URI, from its extension; null when unknown. */
    public static String getMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ENGLISH));
    }

    /**
     * The path of the image to upload, given as a path or a "file:" URI: the picture itself when
     * no side is over 1280 px, otherwise a scaled-down JPEG copy in the cache directory.
     */
    public static String resolvePath(String path) {
        if (path.startsWith("file:")) {
            path = Uri.parse(path).getPath();
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int side = Math.max(bounds.outWidth, bounds.outHeight);
        if (side <= MAX_IMAGE_SIDE) {
            return path;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (side / (options.inSampleSize * 2) >= MAX_IMAGE_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        float scale = (float) MAX_IMAGE_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        try {
            File out = File.createTempFile("upload_", ".jpg", new File(System.getProperty("java.io.tmpdir")));
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            return path;
        }
    }
}
