/*
 * Collects written characters in memory. flush and close do nothing, so toString still returns all
 * the text after the writer is closed.
 */
package app.output;

import java.io.Writer;

/**
 * A Writer into a StringBuilder; toString gives what was written.
 */
public class StringBuilderWriter extends Writer {

    private final StringBuilder builder;

    public StringBuilderWriter() {
        this.builder = new StringBuilder();
    }

    public StringBuilderWriter(int capacity) {
        this.builder = new StringBuilder(capacity);
    }

    @Override
    public void write(String value) {
        // A null string is skipped instead of appended.
        if (value != null) builder.append(value);
    }

    @Override
    public void write(char[] value, int offset, int length) {
        // A null array is skipped. StringBuilder still throws when offset and length fall outside
        // the array.
        if (value != null) builder.append(value, offset, length);
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
