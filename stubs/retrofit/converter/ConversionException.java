// Stand-in for the RoboSpice-joined Retrofit 1 fork the app was written against (not served anywhere).
package retrofit.converter;

/** The server's reply could not be turned into the declared type. */
public class ConversionException extends Exception {

    public ConversionException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConversionException(Throwable cause) {
        super(cause);
    }
}
