package app.content;

import java.util.ArrayList;

/**
 * Collects strings in the order they are added.
 */
public class StringCollector extends ArrayList<String> {
}
