package app.io;

import app.output.StringBuilderWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;

/**
 * File reading and writing utilities.
 */
public class FileUtils {
    /**
     * The number of bytes in a kilobyte.
     */
    private static final BigInteger ONE_KB_BI = BigInteger.valueOf(1024L);

    /**
     * The number of bytes in an exabyte.
     */
    private static final BigInteger ONE_EB_BI = ONE_KB_BI.multiply(ONE_KB_BI.multiply(ONE_KB_BI.multiply(ONE_KB_BI.multiply(ONE_KB_BI.multiply(ONE_KB_BI)))));

    /**
     * The number of bytes in a yottabyte.
     */
    private static final BigInteger ONE_YB = ONE_KB_BI.multiply(BigInteger.valueOf(1024L).multiply(BigInteger.valueOf(1152921504606846976L)));

    /**
     * Opens a {@link FileOutputStream} for the specified file, checking and
     * creating the parent directory if it does not exist.
     * <p>
     * At the end of the method either the stream will be successfully opened,
     * or an exception will have been thrown.
     * </p>
     * <p>
     * The parent directory will be created if it does not exist.
     * The file will be created if it does not exist.
     * An exception is thrown if the file object exists but is a directory.
     * An exception is thrown if the file exists but cannot be written to.
     * An exception is thrown if the parent directory cannot be created.
     * </p>
     *
     * @param file   the file to open for output, must not be {@code null}
     * @param append if {@code true}, then bytes will be added to the
     *               end of the file rather than overwriting
     * @return a new {@link FileOutputStream} for the specified file
     * @throws IOException if the file object is a directory
     * @throws IOException if the file cannot be written to
     * @throws IOException if a parent directory needs creating but that fails
     */
    public static FileOutputStream openOutputStream(final File file, final boolean append) throws IOException
    {
        // Checks run first so the caller gets a message naming the cause instead of the generic
        // FileNotFoundException from FileOutputStream.
        if (file.exists()) {
            if (file.isDirectory()) {
                throw new IOException("File '" + file + "' exists but is a directory");
            }
            if (!file.canWrite()) {
                throw new IOException("File '" + file + "' cannot be written to");
            }
        } else {
            final File parent = file.getParentFile();
            // A bare relative name has no parent, so there is no directory to create.
            if (parent != null) {
                // mkdirs also returns false when the directory already exists, including one
                // created concurrently, so isDirectory is checked before failing.
                if (!parent.mkdirs() && !parent.isDirectory()) {
                    throw new IOException("Directory '" + parent + "' could not be created");
                }
            }
        }
        // With append false any existing content is truncated as soon as the stream opens.
        return new FileOutputStream(file, append);
    }

    /**
     * Reads the contents of a file into a String. The file is always closed.
     *
     * @param file     the file to read, must not be {@code null}
     * @param encoding the name of the charset to use
     * @return the file contents, never {@code null}
     * @throws FileNotFoundException if the file does not exist
     * @throws IOException if the file is a directory, cannot be read or an I/O error occurs
     */
    public static String readFileToString(final File file, final String encoding) throws IOException
    {
        // An illegal or unsupported charset name throws IllegalArgumentException here, before any
        // file check.
        final Charset charset = Charset.forName(encoding);
        if (!file.exists()) {
            throw new FileNotFoundException("File '" + file + "' does not exist");
        }
        if (file.isDirectory()) {
            throw new IOException("File '" + file + "' exists but is a directory");
        }
        if (!file.canRead()) {
            throw new IOException("File '" + file + "' cannot be read");
        }
        // The stream is closed even if decoding fails; InputStreamReader replaces malformed bytes
        // rather than rejecting them.
        try (InputStream in = new FileInputStream(file)) {
            final Charset readCharset = CharsetUtils.orDefault(charset);
            final StringBuilderWriter writer = new StringBuilderWriter();
            IOUtils.copyChars(new InputStreamReader(in, CharsetUtils.orDefault(readCharset)), writer);
            return writer.toString();
        }
    }

    /**
     * Writes a byte array to a file creating the file if it does not exist,
     * overwriting any existing content.
     *
     * @param file the file to write to
     * @param data the content to write to the file
     * @throws IOException if the file cannot be opened for writing or a write error occurs
     */
    public static void writeBytes(final File file, final byte[] data) throws IOException
    {
        // Null data throws NullPointerException here, before the file is opened or truncated.
        final int length = data.length;
        // The file is truncated on open, so a failed write leaves it partly written or empty.
        try (OutputStream out = openOutputStream(file, false)) {
            out.write(data, 0, length);
        }
    }

    /**
     * Writes a String to a file creating the file if it does not exist,
     * overwriting any existing content. A {@code null} String writes nothing.
     *
     * @param file     the file to write
     * @param data     the content to write to the file
     * @param encoding the name of a supported {@link Charset}
     * @throws IOException if the file cannot be opened for writing or a write error occurs
     */
    public static void writeStringToFile(final File file, final String data, final String encoding) throws IOException
    {
        // The charset is resolved before opening, so an invalid name leaves the file untouched.
        final Charset charset = Charset.forName(encoding);
        try (OutputStream out = openOutputStream(file, false)) {
            // Null data still truncates an existing file, leaving it at zero bytes.
            if (data != null) {
                out.write(data.getBytes(CharsetUtils.orDefault(charset)));
            }
        }
    }
}
