/*
 * Static string-building shortcuts: six factories each return a new StringBuilder holding the
 * start text, and the other methods append parts and return the result, a String or, from
 * concatToBuilder, a builder still open for appending.
 */
package text;

/**
 * StringBuilders started from a text, and short joins of texts.
 */
public class StringBuilderHelper {

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builderOf(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder start(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder startWith(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /**
     * Appends to the caller's builder itself, so the builder keeps first and second after the
     * call.
     */
    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    /**
     * The int is appended in decimal: "Week " with 15 and "." gives "Week 15.".
     */
    public static String build(StringBuilder builder, int value, String end) {
        return builder.append(value).append(end).toString();
    }

    public static String join(StringBuilder builder, int value, String end) {
        return builder.append(value).append(end).toString();
    }

    public static StringBuilder concatToBuilder(String a, String b, String c, String d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }
}
