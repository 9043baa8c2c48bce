// Stand-in for the RoboSpice-joined Retrofit 1 fork the app was written against (not served anywhere).
package retrofit;

import android.util.Log;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.request.listener.RequestProgress;
import com.octo.android.robospice.request.listener.RequestProgressListener;
import com.octo.android.robospice.retry.DefaultRetryPolicy;
import com.octo.android.robospice.retry.RetryPolicy;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;

/**
 * Turns controller interfaces into working implementations: each call becomes a RoboSpice request
 * run by the SpiceManager the call passes, and its result or failure goes to the call's listener.
 */
public class RestAdapter {

    private static final String TAG = "Retrofit";

    public enum LogLevel {
        /**
         * Retrofit 1 also offers HEADERS, HEADERS_AND_ARGS and FULL; this stub logs only the
         * request line and the status line for any level other than NONE.
         */
        NONE, BASIC
    }

    private final String endpoint;
    private final Client client;
    private final Converter converter;
    private final RequestInterceptor interceptor;
    private final LogLevel logLevel;
    private final DefaultRetryPolicy retryPolicy;
    private final Map<Method, RestMethodInfo> methodInfos = new ConcurrentHashMap<>();

    private RestAdapter(Builder b) {
        endpoint = b.endpoint;
        client = b.client != null ? b.client : new OkClient(new OkHttpClient());
        converter = b.converter;
        interceptor = b.interceptor;
        logLevel = b.logLevel;
        retryPolicy = b.retryPolicy;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        // Retrofit 1 also rejects an interface that extends another interface; this stub checks
        // only that the class is an interface.
        if (!service.isInterface()) {
            throw new IllegalArgumentException("Only interface endpoint definitions are supported.");
        }
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new Handler());
    }

    private final class Handler implements InvocationHandler {
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return method.getDeclaringClass().getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
                }
            }
            RestMethodInfo info = methodInfos.get(method);
            if (info == null) {
                info = new RestMethodInfo(method);
                methodInfos.put(method, info);
            }
            SpiceManager manager = (SpiceManager) args[info.managerIndex];
            RequestListener listener = info.listenerIndex >= 0 ? (RequestListener) args[info.listenerIndex] : null;
            CallRequest request = new CallRequest(info, args, listener);
            if (listener instanceof IApiRequestListener) {
                listener = new ResettingListener(listener);
            }
            manager.execute(request, info.cacheKey(args), info.cacheExpiry, listener);
            // the result reaches the listener; the call itself answers nothing
            return null;
        }
    }

    /** One controller call as a RoboSpice request. */
    private final class CallRequest extends SpiceRequest<Object> {
        private final RestMethodInfo info;
        private final Object[] args;
        private final Object listener;

        @SuppressWarnings("unchecked")
        CallRequest(RestMethodInfo info, Object[] args, Object listener) {
            super((Class<Object>) info.resultClass);
            this.info = info;
            this.args = args;
            this.listener = listener;
            if (retryPolicy != null) {
                setRetryPolicy(new CallRetryPolicy(retryPolicy));
            }
        }

        @Override
        public Object loadDataFromNetwork() throws Exception {
            RequestBuilder builder = new RequestBuilder(info, args);
            if (interceptor != null) {
                interceptor.intercept(builder);
            }
            Request request = builder.build(endpoint);
            String url = request.url().toString();
            if (listener instanceof IApiRequestListener) {
                ((IApiRequestListener) listener).setRequestUrl(url);
            }
            if (logLevel != LogLevel.NONE) {
                Log.d(TAG, "---> HTTP " + request.method() + " " + url);
            }
            long start = System.nanoTime();
            int status;
            String body;
            // Retrofit 1 reports a failed connection as a RetrofitError of kind NETWORK; this stub
            // throws an IOException instead, with the original exception as its cause.
            try (Response response = client.execute(request)) {
                status = response.code();
                ResponseBody responseBody = response.body();
                body = responseBody != null ? responseBody.string() : "";
            } catch (IOException e) {
                // the app's error listener looks for the cause (e.g. a ConnectException) one level
                // under the exception the request failed with
                throw new IOException("No answer from " + url, e);
            }
            if (logLevel != LogLevel.NONE) {
                Log.d(TAG, "<--- HTTP " + status + " " + url + " (" + (System.nanoTime() - start) / 1000000 + "ms)");
            }
            if (listener instanceof IApiRequestListener) {
                ((IApiRequestListener) listener).setResponse(body);
            }
            if (status < 200 || status >= 300) {
                throw RetrofitError.httpError(url, status, body);
            }
            try {
                return converter.fromBody(body, info.returnType);
            } catch (ConversionException e) {
                throw RetrofitError.conversionError(url, status, body, e);
            }
        }
    }

    /** Passes the outcome on to an IApiRequestListener, then resets it (it reads the outcome it was handed). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static final class ResettingListener implements RequestListener, RequestProgressListener {
        private final RequestListener listener;

        ResettingListener(RequestListener listener) {
            this.listener = listener;
        }

        @Override
        public void onRequestFailure(SpiceException e) {
            listener.onRequestFailure(e);
            ((IApiRequestListener) listener).reset();
        }

        @Override
        public void onRequestSuccess(Object result) {
            listener.onRequestSuccess(result);
            ((IApiRequestListener) listener).reset();
        }

        @Override
        public void onRequestProgressUpdate(RequestProgress progress) {
            if (listener instanceof RequestProgressListener) {
                ((RequestProgressListener) listener).onRequestProgressUpdate(progress);
            }
        }
    }

    /** A fresh copy of the configured retry policy for each request, so one request's retries don't use up another's. */
    private static final class CallRetryPolicy implements RetryPolicy {
        private int retryCount;
        private long delayBeforeRetry;
        private final float backOffMultiplier;

        CallRetryPolicy(DefaultRetryPolicy template) {
            retryCount = template.getRetryCount();
            delayBeforeRetry = template.getDelayBeforeRetry();
            backOffMultiplier = readBackOffMultiplier(template);
        }

        private static float readBackOffMultiplier(DefaultRetryPolicy template) {
            try {
                java.lang.reflect.Field f = DefaultRetryPolicy.class.getDeclaredField("backOffMultiplier");
                f.setAccessible(true);
                return f.getFloat(template);
            } catch (ReflectiveOperationException | RuntimeException e) {
                return DefaultRetryPolicy.DEFAULT_BACKOFF_MULT;
            }
        }

        @Override
        public int getRetryCount() {
            return retryCount;
        }

        @Override
        public void retry(SpiceException e) {
            retryCount--;
            delayBeforeRetry = (long) (delayBeforeRetry * backOffMultiplier);
        }

        @Override
        public long getDelayBeforeRetry() {
            return delayBeforeRetry;
        }
    }

    public static class Builder {
        private String endpoint;
        private Client client;
        private Converter converter;
        private RequestInterceptor interceptor;
        private LogLevel logLevel = LogLevel.NONE;
        private DefaultRetryPolicy retryPolicy;

        public Builder setEndpoint(String endpoint) {
            if (endpoint == null || endpoint.trim().isEmpty()) {
                throw new NullPointerException("Endpoint may not be blank.");
            }
            // Retrofit 1 keeps the endpoint as given; this stub drops one trailing slash, because
            // build joins the endpoint and the relative path directly.
            this.endpoint = endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
            return this;
        }

        /**
         * Retrofit 1's setters throw a NullPointerException for a null client, converter,
         * interceptor or log level; here each setter stores null as given, and a null client later
         * means a default OkHttp client.
         */
        public Builder setClient(Client client) {
            this.client = client;
            return this;
        }

        public Builder setConverter(Converter converter) {
            this.converter = converter;
            return this;
        }

        public Builder setRequestInterceptor(RequestInterceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        public Builder setLogLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder setRoboSpiceRetryPolicy(DefaultRetryPolicy retryPolicy) {
            this.retryPolicy = retryPolicy;
            return this;
        }

        public RestAdapter build() {
            if (endpoint == null) {
                throw new IllegalArgumentException("Endpoint may not be null.");
            }
            // Retrofit 1 falls back to its Gson converter when none is set; this stub demands one.
            if (converter == null) {
                throw new IllegalArgumentException("Converter may not be null.");
            }
            return new RestAdapter(this);
        }
    }
}
