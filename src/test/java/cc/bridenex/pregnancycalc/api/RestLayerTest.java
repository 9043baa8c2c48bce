package cc.bridenex.pregnancycalc.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import backend.ApiBackend;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.retry.DefaultRetryPolicy;

import java.io.File;
import java.net.ConnectException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit.IApiRequestListener;
import retrofit.RequestBuilder;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.converter.ConversionException;
import retrofit.converter.JacksonConverter;
import retrofit.http.DELETE;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PartMap;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.http.RoboSpiceCacheExpiry;
import retrofit.http.RoboSpiceCacheKey;
import retrofit.http.RoboSpiceManager;
import retrofit.http.RoboSpiceRequest;
import retrofit.http.RoboSpiceRequestListener;
import retrofit.mime.TypedFile;
import service.DismissDialogListener;

/**
 * The REST layer end to end: controller-shaped calls run through a SpiceManager bound to the app's
 * RoboSpice service base, go over OkHttp to the backend replacement on loopback and come back to the
 * listener. (The app's own controllers and AppSpiceService wait for the db/tables classes to compile;
 * the calls below have their shapes.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RestLayerTest {

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Reply {
        public Map<String, Object> status;
        public List<Map<String, Object>> user;
        public List<Map<String, Object>> topic;
        public List<Map<String, Object>> resource;
        public Map<String, Object> pagination;
    }

    /** The service SpiceManager runs, caching Reply like AppSpiceService caches BaseResponse. */
    public static class TestSpiceService extends DismissDialogListener {
        @Override
        public List<Class<?>> getModelClasses() {
            List<Class<?>> classes = super.getModelClasses();
            classes.add(Reply.class);
            return classes;
        }
    }

    interface Api {
        @Multipart
        @POST("/users/register")
        @RoboSpiceRequest
        @RoboSpiceCacheExpiry(-1)
        <T> Reply registerUser(@RoboSpiceManager SpiceManager spiceManager, @PartMap Map<String, Object> queryMap,
                               @RoboSpiceRequestListener RequestListener<T> requestListener);

        @FormUrlEncoded
        @POST("/topics/index")
        @RoboSpiceRequest
        @RoboSpiceCacheExpiry(-1)
        @RoboSpiceCacheKey("topics")
        <T> Reply postTopic(@RoboSpiceManager SpiceManager spiceManager, @FieldMap Map<String, String> queryMap,
                            @RoboSpiceRequestListener RequestListener<T> requestListener);

        @GET("/topics/list/{i_page_number}/{i_page_count}/{a_old_ids}")
        @RoboSpiceRequest
        @RoboSpiceCacheExpiry(-1)
        <T> Reply getTopics(@Query("s_context") String context, @RoboSpiceManager SpiceManager spiceManager,
                            @RoboSpiceCacheKey("") String key, @QueryMap Map<String, Object> queryMap,
                            @Path("i_page_number") int pageNumber, @Path("i_page_count") int pageCount,
                            @Path("a_old_ids") String oldIds, @Query("b_include_deleted") Boolean deleted,
                            @RoboSpiceRequestListener RequestListener<T> requestListener);

        @Multipart
        @POST("/resources/index")
        @RoboSpiceRequest
        @RoboSpiceCacheExpiry(-1)
        <T> Reply postImg(@RoboSpiceManager SpiceManager spiceManager, @PartMap Map<String, Object> queryMap,
                          @RoboSpiceRequestListener RequestListener<T> requestListener);

        @DELETE("/topics/nothing/{i_id}")
        @RoboSpiceRequest
        @RoboSpiceCacheExpiry(-1)
        <T> Reply missing(@RoboSpiceManager SpiceManager spiceManager, @Path("i_id") int id,
                          @RoboSpiceRequestListener RequestListener<T> requestListener);

        @GET("/chatting/index")
        @RoboSpiceRequest
        @RoboSpiceCacheExpiry(-1)
        <T> Reply chatPage(@RoboSpiceManager SpiceManager spiceManager,
                           @RoboSpiceRequestListener RequestListener<T> requestListener);
    }

    /** Collects the outcome, as the app's ErrorRequestListener subclasses do (reset then shows it and hides their progress). */
    static class Listener implements RequestListener<Reply>, IApiRequestListener {
        volatile Reply result;
        volatile SpiceException failure;
        volatile String url;
        volatile String response;
        volatile boolean resetAfterOutcome;

        @Override
        public void onRequestFailure(SpiceException e) {
            failure = e;
        }

        @Override
        public void onRequestSuccess(Reply reply) {
            result = reply;
        }

        @Override
        public void reset() {
            resetAfterOutcome = result != null || failure != null;
        }

        @Override
        public void setRequestUrl(String requestUrl) {
            url = requestUrl;
        }

        @Override
        public void setResponse(String text) {
            response = text;
        }

        Listener await() throws InterruptedException {
            long end = System.currentTimeMillis() + 15000;
            while (result == null && failure == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return this;
        }

        Reply ok() throws InterruptedException {
            await();
            assertNotNull("no reply, failure: " + failure, result);
            assertEquals(Boolean.TRUE, result.status.get("success"));
            assertTrue("reset after the outcome", resetAfterOutcome);
            return result;
        }
    }

    private ApiBackend backend;
    private SpiceManager spiceManager;
    private Api api;
    private String token;

    @Before
    public void setUp() throws Exception {
        backend = ApiBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName(app, TestSpiceService.class);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        TestSpiceService service = Robolectric.setupService(TestSpiceService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(component, service.onBind(new Intent(app, TestSpiceService.class)));
        spiceManager = new SpiceManager(TestSpiceService.class);
        spiceManager.start(app);

        RequestInterceptor interceptor = facade -> {
            if (token != null) {
                facade.addHeader("Authorization", "Bearer " + token);
            }
            if (!"GET".equals(((RequestBuilder) facade).getRequestMethod())) {
                facade.addHeader("X-Client-Platform-Name", "android");
            }
        };
        api = new RestAdapter.Builder()
                .setEndpoint(backend.baseUrl())
                .setClient(new OkClient(new OkHttpClient()))
                .setConverter(new JacksonConverter(new ObjectMapper()))
                .setRequestInterceptor(interceptor)
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setRoboSpiceRetryPolicy(new DefaultRetryPolicy(0, 0, 1f))
                .build()
                .create(Api.class);
    }

    @After
    public void tearDown() {
        spiceManager.shouldStop();
        backend.stop();
    }

    private void register() throws InterruptedException {
        Map<String, Object> parts = new HashMap<>();
        parts.put("s_email", "mona@example.com");
        parts.put("s_password", "secret");
        parts.put("s_nickname", "Mona");
        Listener l = new Listener();
        api.registerUser(spiceManager, parts, l);
        token = (String) l.ok().user.get(0).get("s_access_token");
        assertNotNull(token);
    }

    @Test
    public void postedTopicComesBackInTheListWithPathQueryAndFormValues() throws Exception {
        // posting needs the session token, which only the interceptor's Authorization header carries
        register();
        Map<String, String> fields = new HashMap<>();
        fields.put("s_title", "Week 12");
        fields.put("s_details", "First scan today");
        fields.put("i_category_id", "2");
        Listener posted = new Listener();
        api.postTopic(spiceManager, fields, posted);
        Object id = posted.ok().topic.get(0).get("pk_i_id");

        Map<String, Object> query = new HashMap<>();
        query.put("i_category_id", 2);
        Listener listed = new Listener();
        api.getTopics("list", spiceManager, "", query, 1, 10, "0", null, listed);
        Reply page = listed.ok();
        assertEquals(1, page.topic.size());
        assertEquals(id, page.topic.get(0).get("pk_i_id"));
        assertEquals("Week 12", page.topic.get(0).get("s_title"));
        assertEquals(1, page.pagination.get("i_items_on_page"));
        assertTrue(listed.url, listed.url.contains("/topics/list/1/10/0?s_context=list&i_category_id=2"));
    }

    @Test
    public void multipartUploadStoresTheFile() throws Exception {
        register();
        File file = File.createTempFile("scan", ".png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, 3};
        Files.write(file.toPath(), bytes);
        Map<String, Object> parts = new HashMap<>();
        parts.put("file", new TypedFile("image/png", file));
        parts.put("s_request_id", "r1");
        Listener l = new Listener();
        api.postImg(spiceManager, parts, l);
        String url = (String) l.ok().resource.get(0).get("s_name");
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals(bytes, r.body().bytes());
        }
        file.delete();
    }

    @Test
    public void failuresReachTheListenerInTheShapesErrorRequestListenerReads() throws Exception {
        Listener http = new Listener();
        api.missing(spiceManager, 5, http);
        http.await();
        assertTrue(http.failure instanceof NetworkException);
        RetrofitError error = (RetrofitError) http.failure.getCause();
        assertEquals(404, error.getStatus());
        assertTrue(http.url.endsWith("/topics/nothing/5"));
        assertTrue(http.response.contains("\"success\":false"));

        Listener html = new Listener();
        api.chatPage(spiceManager, html);
        html.await();
        assertTrue(html.failure.getCause().getCause() instanceof ConversionException);
        assertTrue(html.failure.getCause().getCause().getCause() instanceof JsonParseException);

        backend.stop();
        Listener down = new Listener();
        api.missing(spiceManager, 5, down);
        down.await();
        assertTrue(down.failure instanceof NetworkException);
        assertTrue(down.failure.getCause().getCause() instanceof ConnectException);
    }
}
