/*
 * Gathers unrelated static helpers. They cover a one-element dispatcher factory list for the
 * kotlinx coroutines main dispatcher, mappings between SVG attribute strings and small int codes,
 * conversion of alignment codes to Android layout integers, and short wrappers for toasts, maps,
 * string collectors, response objects and analytics. The class has no fields, so each method works
 * only on its arguments.
 */
package app.events;

import android.widget.Toast;

import app.content.IntegerToIntMap;
import app.content.IntegerToIntSecondMap;
import app.content.StringCollector;
import analytics.AnalyticsLogger;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.Response.ErrorClass;
import cc.bridenex.pregnancycalc.modules.user.ProfileActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.internal.MainDispatcherFactory;

public final class SvgEnums {
    /**
     * Returns an iterator over a single AndroidDispatcherFactory; any Throwable raised while
     * building it is rethrown as ServiceConfigurationError with the original as its cause.
     */
    public static Iterator loadDispatcherFactories() {
        try {
            return Arrays.asList(new MainDispatcherFactory[]{new AndroidDispatcherFactory()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    /**
     * Matching is exact and case-sensitive: "pad" gives 1, "reflect" 2 and "repeat" 3, while "Pad"
     * throws IllegalArgumentException and null throws NullPointerException.
     */
    public static int parseGradientSpread(String name) {
        Objects.requireNonNull(name, "Name is null");
        if (name.equals("pad")) {
            return 1;
        }
        if (name.equals("reflect")) {
            return 2;
        }
        if (name.equals("repeat")) {
            return 3;
        }
        throw new IllegalArgumentException("No enum constant com.caverock.androidsvg.SVG.GradientSpread.".concat(name));
    }

    /**
     * Codes 1–9 line up with unitSuffix, so a valid name round-trips: "mm" gives 6, and
     * unitSuffix(6) gives "mm". Percent must be spelled "percent"; "%" throws
     * IllegalArgumentException.
     */
    public static int parseUnit(String name) {
        Objects.requireNonNull(name, "Name is null");
        if (name.equals("px")) {
            return 1;
        }
        if (name.equals("em")) {
            return 2;
        }
        if (name.equals("ex")) {
            return 3;
        }
        if (name.equals("in")) {
            return 4;
        }
        if (name.equals("cm")) {
            return 5;
        }
        if (name.equals("mm")) {
            return 6;
        }
        if (name.equals("pt")) {
            return 7;
        }
        if (name.equals("pc")) {
            return 8;
        }
        if (name.equals("percent")) {
            return 9;
        }
        throw new IllegalArgumentException("No enum constant com.caverock.androidsvg.SVG.Unit.".concat(name));
    }

    /**
     * Codes outside 1–9, including 0, return the four-letter string "null" rather than a null
     * reference, so a null check on the result never fires.
     */
    public static String unitSuffix(int unit) {
        switch (unit) {
            case 1:
                return "px";
            case 2:
                return "em";
            case 3:
                return "ex";
            case 4:
                return "in";
            case 5:
                return "cm";
            case 6:
                return "mm";
            case 7:
                return "pt";
            case 8:
                return "pc";
            case 9:
                return "percent";
            default:
                return "null";
        }
    }

    public static String documentTypeName(int type) {
        if (type == 1) {
            return "Document";
        }
        if (type != 2) {
            return "null";
        }
        return "RenderOptions";
    }

    /**
     * Same shape as documentTypeName: 1 gives "meet", 2 gives "slice", and any other code gives
     * the string "null".
     */
    public static String preserveAspectRatioName(int type) {
        if (type == 1) {
            return "meet";
        }
        if (type != 2) {
            return "null";
        }
        return "slice";
    }

    public static int toGravity(int type) {
        // 0 is not a valid constant
        if (type == 0) {
            // throw null raises NullPointerException, so code 0 fails with a different exception
            // than codes above 3, which reach the IllegalStateException below.
            throw null;
        }
        switch (type) {
            case 1:
                return 8388611;
            case 2:
                return 1;
            case 3:
                return 8388613;
            default:
                throw new IllegalStateException("Invalid gravity constant");
        }
    }

    public static int toTextAlignment(int type) {
        // 0 is not a valid constant
        if (type == 0) {
            throw null;
        }
        // Unlike toGravity, unknown non-zero codes never throw: 1, 7 or -1 all fall to the default
        // and return 5, and only 2 and 3 get their own values.
        switch (type) {
            case 2:
                return 4;
            case 3:
                return 6;
            default:
                return 5;
        }
    }

    /**
     * Shows the ErrorClass message as toast text, passing length straight to Toast as its
     * duration.
     */
    public static void showErrorToast(ErrorClass error, ProfileActivity context, int length) {
        Toast.makeText(context, error.getMessage(), length).show();
    }

    /**
     * Stores value under key n and returns i boxed; the returned number has no link to the map
     * write.
     */
    public static Integer putIntegerMapEntry(int value, IntegerToIntMap map, Integer n, int i) {
        map.put(n, value);
        return Integer.valueOf(i);
    }

    public static Integer putIntegerMapEntryAlt(int value, IntegerToIntSecondMap map, Integer n, int i) {
        map.put(n, value);
        return Integer.valueOf(i);
    }

    /**
     * Each value is paired with the key that follows it: value goes with str, i2 with str2, i3
     * with str3 and i4 with str4. For example, (1, m, "a", 2, "b", 3, "c", 4, "d") leaves a=1,
     * b=2, c=3 and d=4, and a repeated key keeps the later value.
     */
    public static void putFourEntries(int value, HashMap m, String str, int i2, String str2, int i3, String str3, int i4, String str4) {
        m.put(str, Integer.valueOf(value));
        m.put(str2, Integer.valueOf(i2));
        m.put(str3, Integer.valueOf(i3));
        m.put(str4, Integer.valueOf(i4));
    }

    public static void addFourStrings(StringCollector collector, String str, String str2, String str3, String str4) {
        collector.add(str);
        collector.add(str2);
        collector.add(str3);
        collector.add(str4);
    }

    /**
     * Takes the first element from the getObjects iterator, so an empty collection throws
     * NoSuchElementException, and which element counts as first follows that collection's
     * iteration order.
     */
    public static Object firstObject(BaseResponse baseResponse) {
        return baseResponse.getObjects().iterator().next();
    }

    /**
     * Returns a new mutable HashMap with one entry, unlike Collections.singletonMap, so callers
     * may add more keys.
     */
    public static HashMap singletonMap(String str, String str2) {
        HashMap m = new HashMap();
        m.put(str, str2);
        return m;
    }

    /**
     * Logs the named event with a fresh, empty parameter map.
     */
    public static void trackEvent(String str) {
        AnalyticsLogger.logEvent(str, new HashMap());
    }
}
