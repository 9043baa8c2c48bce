package helpers;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Image links of stored names, the files camera shots and crops are written to, and message
 * times.
 */
public class ConversationIdHelper {

    /** Where the server serves uploaded images from; a stored name is appended to it. */
    public static String imageBaseUrl = "https://api.app.example/v4/images/";

    /** Full link of a stored image name; a full link passes through, an empty name gives "". */
    public static String getImageUrl(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        if (name.startsWith("http://") || name.startsWith("https://")) {
            return name;
        }
        return imageBaseUrl + name;
    }

    /** A new empty JPEG file in the app's cache directory, named by the time it was made. */
    public static File createImageFile() {
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        try {
            return File.createTempFile("JPEG_" + stamp + "_", ".jpg", new File(System.getProperty("java.io.tmpdir")));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A message time: the hour today, else the date and hour. */
    public static String formatDate(Date date) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        boolean today = day.format(date).equals(day.format(new Date()));
        return new SimpleDateFormat(today ? "HH:mm" : "yyyy-MM-dd HH:mm", Locale.ENGLISH).format(date);
    }

    /** The file a crop is written to. */
    public static File createCropFile() {
        return createImageFile();
    }
}
