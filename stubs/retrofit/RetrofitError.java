// Stand-in for the RoboSpice-joined Retrofit 1 fork the app was written against (not served anywhere).
package retrofit;

/** A call the server answered, but with an error status or with a reply that could not be converted. */
public class RetrofitError extends RuntimeException {

    public enum Kind { CONVERSION, HTTP }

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

    public static RetrofitError conversionError(String url, int status, String body, Throwable e) {
        return new RetrofitError(e.getMessage(), url, status, body, Kind.CONVERSION, e);
    }

    public static RetrofitError httpError(String url, int status, String body) {
        return new RetrofitError(status + " " + url, url, status, body, Kind.HTTP, null);
    }

    public String getUrl() {
        return url;
    }

    /** The HTTP status of the answer. */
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
