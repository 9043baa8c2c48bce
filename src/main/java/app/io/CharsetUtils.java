package app.io;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class CharsetUtils {
    public static final int NONE = 0;

    private static final Charset ISO_8859_1;

    private static final Charset US_ASCII;

    private static final Charset UTF_16BE;

    private static final Charset UTF_16;

    private static final Charset UTF_16LE;

    private static final Charset UTF_8;

    /**
     * Returns the given Charset or the default Charset if the given Charset is null.
     *
     * @param charset A charset or null.
     * @return the given Charset or the default Charset if the given Charset is null
     */
    public static Charset orDefault(final Charset charset)
    {
        // Null means the JVM default charset, which varies by platform, so decoded text can differ
        // between devices.
        return charset != null ? charset : Charset.defaultCharset();
    }

    static {
        // All six charsets are guaranteed on every Java platform, so this initialisation cannot
        // fail.
        ISO_8859_1 = StandardCharsets.ISO_8859_1;
        US_ASCII = StandardCharsets.US_ASCII;
        UTF_16 = StandardCharsets.UTF_16;
        UTF_16BE = StandardCharsets.UTF_16BE;
        UTF_16LE = StandardCharsets.UTF_16LE;
        UTF_8 = StandardCharsets.UTF_8;
    }
}
