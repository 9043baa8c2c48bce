// Stand-in for the RoboSpice-joined Retrofit 1 fork the app was written against (not served anywhere).
package retrofit.client;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/** Sends one HTTP request. */
public interface Client {

    Response execute(Request request) throws IOException;
}
