// Stand-in for the RoboSpice-joined Retrofit 1 fork the app was written against (not served anywhere).
package retrofit;

import com.octo.android.robospice.persistence.DurationInMillis;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

import retrofit.http.DELETE;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.RoboSpiceCacheExpiry;
import retrofit.http.RoboSpiceCacheKey;
import retrofit.http.RoboSpiceManager;
import retrofit.http.RoboSpiceRequestListener;

/** What a controller method's annotations say, read once per method. */
final class RestMethodInfo {

    final Method method;
    final String requestMethod;
    final String path;
    final boolean formUrlEncoded;
    final boolean multipart;
    final Type returnType;
    final Class<?> resultClass;
    final long cacheExpiry;
    final String methodCacheKey;
    final Annotation[][] parameterAnnotations;
    int managerIndex = -1;
    int listenerIndex = -1;
    int cacheKeyIndex = -1;
    String parameterCacheKey;

    RestMethodInfo(Method method) {
        this.method = method;
        String m = null;
        String p = null;
        if (method.isAnnotationPresent(GET.class)) {
            m = "GET";
            p = method.getAnnotation(GET.class).value();
        } else if (method.isAnnotationPresent(POST.class)) {
            m = "POST";
            p = method.getAnnotation(POST.class).value();
        } else if (method.isAnnotationPresent(PUT.class)) {
            m = "PUT";
            p = method.getAnnotation(PUT.class).value();
        } else if (method.isAnnotationPresent(DELETE.class)) {
            m = "DELETE";
            p = method.getAnnotation(DELETE.class).value();
        }
        // Only GET, POST, PUT and DELETE are read here; Retrofit 1 also supports HEAD and PATCH.
        if (m == null) {
            throw new IllegalArgumentException(method.getName() + ": no HTTP method annotation");
        }
        requestMethod = m;
        // Retrofit 1 requires the path to start with a slash and each @Path name to appear in it
        // as {name}; this stub checks neither.
        path = p;
        formUrlEncoded = method.isAnnotationPresent(FormUrlEncoded.class);
        multipart = method.isAnnotationPresent(Multipart.class);
        returnType = method.getGenericReturnType();
        resultClass = rawType(returnType);
        RoboSpiceCacheExpiry expiry = method.getAnnotation(RoboSpiceCacheExpiry.class);
        cacheExpiry = expiry != null ? expiry.value() : DurationInMillis.ALWAYS_EXPIRED;
        RoboSpiceCacheKey key = method.getAnnotation(RoboSpiceCacheKey.class);
        methodCacheKey = key != null ? key.value() : null;

        parameterAnnotations = method.getParameterAnnotations();
        for (int i = 0; i < parameterAnnotations.length; i++) {
            for (Annotation a : parameterAnnotations[i]) {
                if (a instanceof RoboSpiceManager) {
                    managerIndex = i;
                } else if (a instanceof RoboSpiceRequestListener) {
                    listenerIndex = i;
                } else if (a instanceof RoboSpiceCacheKey) {
                    cacheKeyIndex = i;
                    parameterCacheKey = ((RoboSpiceCacheKey) a).value();
                }
            }
        }
        if (managerIndex < 0) {
            throw new IllegalArgumentException(method.getName() + ": no @RoboSpiceManager parameter");
        }
    }

    /**
     * The key the result is cached under: the caller's value, else the parameter's default, else
     * the method's, else the method and the call's arguments, so every result reaches the cache
     * (and the app's tables through it).
     */
    String cacheKey(Object[] args) {
        if (cacheKeyIndex >= 0) {
            Object value = args[cacheKeyIndex];
            if (value != null && !String.valueOf(value).isEmpty()) {
                return String.valueOf(value);
            }
            if (parameterCacheKey != null && !parameterCacheKey.isEmpty()) {
                return parameterCacheKey;
            }
        }
        return methodCacheKey != null && !methodCacheKey.isEmpty() ? methodCacheKey : method.getName() + Arrays.toString(args);
    }

    private static Class<?> rawType(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return Object.class;
    }
}
