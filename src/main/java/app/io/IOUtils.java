package app.io;

import app.output.StringBuilderWriter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * General IO stream manipulation utilities.
 * <ul>
 * <li>copy - Copies a stream to another stream</li>
 * </ul>
 */
public class IOUtils
{
    public static final int NONE = 0;

    /**
     * The default buffer size ({@value}) to use in copy methods.
     */
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

    // Builds the platform line separator; the result is not kept.
    static {
        final char separator = File.separatorChar;
        final StringBuilderWriter buffer = new StringBuilderWriter(4);
        try (PrintWriter out = new PrintWriter(buffer)) {
            out.println();
            buffer.toString();
        }
    }

    public IOUtils() {
        // empty
    }

    /**
     * Copies bytes from an {@link InputStream} to an {@link OutputStream}.
     * <p>
     * This method buffers the input internally.
     * </p>
     * <p>
     * Large streams (over 2GB) will return a bytes copied value of
     * {@code -1} after the copy has completed since the correct
     * number of bytes cannot be returned as an int.
     * </p>
     *
     * @param inputStream the {@link InputStream} to read from
     * @param outputStream the {@link OutputStream} to write to
     * @return the number of bytes copied, or -1 if &gt; Integer.MAX_VALUE
     * @throws NullPointerException if the input or output is null
     * @throws IOException          if an I/O error occurs
     */
    public static int copy(final InputStream inputStream, final OutputStream outputStream) throws IOException
    {
        // The 4096-byte buffer is reused; a read may fill it only partly, so just n bytes are
        // written each time.
        final byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        // Counted as a long so totals above Integer.MAX_VALUE (2,147,483,647) are detected instead
        // of wrapping; a 3 GiB stream copies fully and returns -1.
        long count = 0;
        int n;
        // Only -1 ends the loop; neither stream is closed or flushed, so the caller owns both.
        while (-1 != (n = inputStream.read(buffer))) {
            outputStream.write(buffer, 0, n);
            count += n;
        }
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    /**
     * Copies chars from a {@link Reader} to a {@link Writer}.
     * <p>
     * This method buffers the input internally.
     * </p>
     * <p>
     * Large streams (over 2GB) will return a chars copied value of
     * {@code -1} after the copy has completed since the correct
     * number of chars cannot be returned as an int.
     * </p>
     *
     * @param reader the {@link Reader} to read from
     * @param writer the {@link Writer} to write to
     * @return the number of characters copied, or -1 if &gt; Integer.MAX_VALUE
     * @throws NullPointerException if the input or output is null
     * @throws IOException          if an I/O error occurs
     */
    public static int copyChars(final Reader reader, final Writer writer) throws IOException
    {
        // Same as copy but counts chars; neither the reader nor the writer is closed or flushed.
        final char[] buffer = new char[DEFAULT_BUFFER_SIZE];
        long count = 0;
        int n;
        while (-1 != (n = reader.read(buffer))) {
            writer.write(buffer, 0, n);
            count += n;
        }
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }
}
