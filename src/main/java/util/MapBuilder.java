package util;

import java.util.HashMap;

public class MapBuilder {

    /** A map of two entries. */
    public static <V> HashMap<String, V> of(String key1, V value1, String key2, V value2) {
        HashMap<String, V> map = new HashMap<>();
        map.put(key1, value1);
        map.put(key2, value2);
        return map;
    }

    /**
     * The 0-based case index of a 1-based divider type code (1 = drawable, 2 = paint, 3 = colour).
     */
    public static int ordinal(int code) {
        return code - 1;
    }
}
