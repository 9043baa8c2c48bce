package utils;

import android.text.TextUtils;

public class TextHelper {

    /** The value, or the fallback when the value is null or empty. */
    public static String orFallback(String value, String fallback) {
        return TextUtils.isEmpty(value) ? fallback : value;
    }
}
