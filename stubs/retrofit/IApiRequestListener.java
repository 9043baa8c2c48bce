// Stand-in for the RoboSpice-joined Retrofit 1 fork the app was written against (not served anywhere).
package retrofit;

/**
 * A request listener that also wants to know the URL a request went to and the raw text the
 * server answered (for error reports), and to be reset (e.g. hide its progress) when the request
 * is over, just after it hears the outcome.
 */
public interface IApiRequestListener {

    void reset();

    void setRequestUrl(String requestUrl);

    void setResponse(String response);
}
