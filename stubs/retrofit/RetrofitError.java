// Stand-in for the RoboSpice-joined Retrofit 1 fork the app was written against (not served anywhere).
package retrofit;

import java.io.IOException;

/** A failed call: the network failed, the server answered with an error status, or the reply could not be converted. */
public class RetrofitError extends RuntimeException {

    public enum Kind { NETWORK, CONVERSION, HTTP, UNEXPECTED }

    private final String url;
    private final int status;
    private final String body;
    private final Kind kind;

    RetrofitError(String message, String url, int status, String body, Kind kind, Throwable cause) {
        super(message, cause);
        this.url = url;
        this.status = status;
        this.body = body;
        this.kind = kind;
    }

    public static RetrofitError networkError(String url, IOException e) {
        return new RetrofitError(e.getMessage(), url, 0, null, Kind.NETWORK, e);
    }

    public static RetrofitError conversionError(String url, int status, String body, Throwable e) {
        return new RetrofitError(e.getMessage(), url, status, body, Kind.CONVERSION, e);
    }

    public static RetrofitError httpError(String url, int status, String body) {
        return new RetrofitError(status + " " + url, url, status, body, Kind.HTTP, null);
    }

    public static RetrofitError unexpectedError(String url, Throwable e) {
        return new RetrofitError(e.getMessage(), url, 0, null, Kind.UNEXPECTED, e);
    }

    public String getUrl() {
        return url;
    }

    /** The HTTP status, 0 when no answer came. */
    public int getStatus() {
        return status;
    }

    public String getBody() {
        return body;
    }

    public Kind getKind() {
        return kind;
    }
}
