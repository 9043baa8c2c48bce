package app.content;

import java.util.HashMap;

/**
 * Map of Integer keys to int values.
 */
public class IntegerToIntMap extends HashMap<Integer, Integer> {
}
