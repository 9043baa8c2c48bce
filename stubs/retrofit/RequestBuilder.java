// Stand-in for the RoboSpice-joined Retrofit 1 fork the app was written against (not served anywhere).
package retrofit;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.BufferedSink;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.Header;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.mime.TypedFile;

/**
 * One request, built from a controller method's annotations and the values of one call. The
 * request interceptor sees it as its facade.
 */
public class RequestBuilder implements RequestInterceptor.RequestFacade {

    private final String requestMethod;
    private final boolean formUrlEncoded;
    private final boolean multipart;
    private String relativeUrl;
    private final String literalQuery;
    private final List<String[]> queryParams = new ArrayList<>();
    private final List<String[]> fields = new ArrayList<>();
    private final List<Object[]> parts = new ArrayList<>();
    private final List<String[]> headers = new ArrayList<>();
    private final Map<String, String> methodHeaders = new LinkedHashMap<>();

    RequestBuilder(RestMethodInfo info, Object[] args) {
        requestMethod = info.requestMethod;
        formUrlEncoded = info.formUrlEncoded;
        multipart = info.multipart;
        String path = info.path;
        int q = path.indexOf('?');
        literalQuery = q >= 0 ? path.substring(q + 1) : null;
        relativeUrl = q >= 0 ? path.substring(0, q) : path;

        for (int i = 0; i < info.parameterAnnotations.length; i++) {
            Object value = args == null ? null : args[i];
            // Annotations not matched below, such as Retrofit 1's @Body, are passed over, so their
            // values never reach the request.
            for (Annotation a : info.parameterAnnotations[i]) {
                if (a instanceof Path) {
                    String name = ((Path) a).value();
                    if (value == null) {
                        throw new IllegalArgumentException("Path parameter \"" + name + "\" value must not be null.");
                    }
                    relativeUrl = relativeUrl.replace("{" + name + "}", encodePathValue(String.valueOf(value)));
                } else if (a instanceof Query) {
                    if (value != null) {
                        // Retrofit 1 expands an Iterable or array value into one parameter per
                        // element; here the whole value becomes a single string.
                        queryParams.add(new String[]{((Query) a).value(), String.valueOf(value)});
                    }
                } else if (a instanceof QueryMap) {
                    addAll(queryParams, (Map<?, ?>) value);
                } else if (a instanceof Field) {
                    if (value != null) {
                        fields.add(new String[]{((Field) a).value(), String.valueOf(value)});
                    }
                } else if (a instanceof FieldMap) {
                    addAll(fields, (Map<?, ?>) value);
                } else if (a instanceof Part) {
                    if (value != null) {
                        parts.add(new Object[]{((Part) a).value(), value});
                    }
                } else if (a instanceof PartMap) {
                    if (value != null) {
                        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                            if (e.getKey() != null && e.getValue() != null) {
                                parts.add(new Object[]{String.valueOf(e.getKey()), e.getValue()});
                            }
                        }
                    }
                } else if (a instanceof Header) {
                    if (value != null) {
                        methodHeaders.put(((Header) a).value(), String.valueOf(value));
                    }
                }
            }
        }
    }

    private static void addAll(List<String[]> into, Map<?, ?> map) {
        if (map == null) {
            return;
        }
        for (Map.Entry<?, ?> e : map.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                into.add(new String[]{String.valueOf(e.getKey()), String.valueOf(e.getValue())});
            }
        }
    }

    private static String encodePathValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    /** The path after the endpoint, with the path values filled in and without the query. */
    public String getRelativeUrl() {
        return relativeUrl;
    }

    @Override
    public void addHeader(String name, String value) {
        if (name == null) {
            throw new IllegalArgumentException("Header name must not be null.");
        }
        if (value != null) {
            headers.add(new String[]{name, value});
        }
    }

    Request build(String endpoint) {
        String url = endpoint + relativeUrl + (literalQuery != null ? "?" + literalQuery : "");
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("Bad URL: " + url);
        }
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        for (String[] p : queryParams) {
            urlBuilder.addQueryParameter(p[0], p[1]);
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        for (String[] h : headers) {
            if (!methodHeaders.containsKey(h[0])) {
                builder.addHeader(h[0], h[1]);
            }
        }
        for (Map.Entry<String, String> h : methodHeaders.entrySet()) {
            builder.header(h.getKey(), h.getValue());
        }
        builder.method(requestMethod, body());
        return builder.build();
    }

    private RequestBody body() {
        if ("GET".equals(requestMethod) || "HEAD".equals(requestMethod)) {
            return null;
        }
        // A form-encoded method with no @Field parameter still gets a form here, an empty one;
        // Retrofit 1 rejects such a method when it reads its annotations.
        if (formUrlEncoded) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] f : fields) {
                form.add(f[0], f[1]);
            }
            return form.build();
        }
        // A multipart call with no parts falls through to an empty body here (or none for DELETE),
        // where Retrofit 1 refuses to build it with an IllegalStateException.
        if (multipart && !parts.isEmpty()) {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Object[] p : parts) {
                String name = (String) p[0];
                Object value = p[1];
                if (value instanceof TypedFile) {
                    TypedFile file = (TypedFile) value;
                    body.addFormDataPart(name, file.fileName(), new TypedFileBody(file));
                } else if (value instanceof RequestBody) {
                    body.addFormDataPart(name, name, (RequestBody) value);
                } else {
                    body.addFormDataPart(name, String.valueOf(value));
                }
            }
            return body.build();
        }
        if ("DELETE".equals(requestMethod)) {
            return null;
        }
        return RequestBody.create(null, new byte[0]);
    }

    /** Streams a TypedFile through its own writeTo, so subclasses can report progress. */
    private static final class TypedFileBody extends RequestBody {
        private final TypedFile file;

        TypedFileBody(TypedFile file) {
            this.file = file;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse(file.mimeType());
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            file.writeTo(sink.outputStream());
            sink.flush();
        }
    }
}
