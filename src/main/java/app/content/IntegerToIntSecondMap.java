package app.content;

import java.util.HashMap;

/**
 * A second map of Integer keys to int values.
 */
public class IntegerToIntSecondMap extends HashMap<Integer, Integer> {
}
