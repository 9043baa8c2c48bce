/*
 * Builds one shared Retrofit RestAdapter for the backend and hands out cached service proxies from
 * it. init must run first: it stores the context, wires the shared Jackson mapper, an OkHttp
 * client, the endpoint and a request interceptor into the static builder, then builds the adapter
 * that getService reads. The interceptor stamps every request with auth, client, device and
 * timezone headers read from preferences at that moment. It also tracks the last write request, so
 * GETs shortly after one ask the server to skip its cache.
 */
package app.config;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import app.events.PregnancyApp;

import cc.bridenex.pregnancycalc.helpers.fireBase.RemoteConfig;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.octo.android.robospice.retry.DefaultRetryPolicy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.WeakHashMap;

import okhttp3.OkHttpClient;

import retrofit.RequestBuilder;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.JacksonConverter;

public class ApiClient {

    /**
     * Set by init; getAndroidId fails on this null context if called earlier.
     */
    private static Context appContext;
    private final static RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.BASIC;
    private static RestAdapter restAdapter;
    private static RestAdapter.Builder builder = new RestAdapter.Builder();
    /**
     * Maps each service interface's Class to its proxy so create runs once per interface; calling
     * init again does not clear it.
     */
    private static WeakHashMap<Object, Object> serviceCache = new WeakHashMap<>();

    /**
     * System property naming the server to use instead of the built-in address, e.g. the local
     * replacement of the backend on this machine (http://127.0.0.1:PORT/v4).
     */
    public static final String API_URL_PROPERTY = "pregnancycalc.api.url";

    /** The base URL the API calls go to: the API_URL_PROPERTY setting when set, else defaultUrl. */
    public static String baseUrl(String defaultUrl) {
        String url = System.getProperty(API_URL_PROPERTY);
        return TextUtils.isEmpty(url) ? defaultUrl : url;
    }



    /**
     * Joins manufacturer and model with a comma and URL-encodes the result, e.g. Maker and Model 7
     * give Maker%2CModel+7; an encoding failure yields an empty string.
     */
    public static String getDeviceName() {

        String manufacturer = DeviceUtils.getManufacturer();
        String model = DeviceUtils.getModel();
        String device = "";
        try {
            device = URLEncoder.encode(manufacturer + "," + model, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return device;
    }

    /**
     * Synchronized so concurrent callers can't create two proxies for one class; needs init first,
     * since restAdapter is null before it.
     */
    public static synchronized <T> T getService(Class<T> serviceClass) {
        if (!serviceCache.containsKey(serviceClass)) {
            T service = restAdapter.create(serviceClass);
            serviceCache.put(serviceClass, service);
        }
        return (T) serviceCache.get(serviceClass);
    }

    /**
     * The calendar is in GMT, but the formatter uses its own default zone, so Z prints the local
     * offset: +0530 becomes +05:30, then %2B05%3A30. Returns empty if encoding fails.
     */
    public static String getTimezoneOffset() {
        int offset = TimeZone.getTimeZone("GMT").getRawOffset();
        String timeZone = "";
        Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        SimpleDateFormat sd = new SimpleDateFormat("Z", Locale.ENGLISH);
        String strTz = sd.format(mCalendar.getTime());
        timeZone = strTz.substring(0, 3) + ":" + strTz.substring(3, 5);
        try {
            timeZone = URLEncoder.encode(timeZone, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }

        return timeZone;
    }

    public static String getTimezoneName() {
        TimeZone tz = TimeZone.getDefault();

        return tz.getID();

    }

    public static String getAndroidId() {
        return Settings.Secure.getString(appContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static void init(Context context, String apiUrl) {
        appContext = context;
        ObjectMapper mapper = JsonMapperHolder.getMapper();
        JacksonConverter converter = new JacksonConverter(mapper);

        builder.setConverter(converter);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        OkClient client = new OkClient(clientBuilder.build());

        builder.setClient(client);

        builder.setEndpoint(baseUrl(apiUrl));
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade facade) {

                // Only RequestBuilder exposes the method and URL needed for the cache logic; other
                // facades still get the headers below.
                if (facade instanceof RequestBuilder) {
                    RequestBuilder builder = (RequestBuilder) facade;
                    if ("GET".equalsIgnoreCase(builder.getRequestMethod())) {
                        // bypass the server cache for a while after the last write request
                        long sinceLastCall = (System.currentTimeMillis() - PregnancyApp.prefs.lastPostTime().get()) / 1000;
                        // Example: a 30 s window with the last write 12 s ago gives 12 <= 30, so
                        // no-cache is added; a window of 0 or less turns this off.
                        if (RemoteConfig.getInstance().i_api_cache_skip_in_seconds > 0 &&
                                sinceLastCall <= RemoteConfig.getInstance().i_api_cache_skip_in_seconds) {
                            facade.addHeader("X-Cache-Control", "no-cache");
                        }
                    } else if (!"/users/device".equalsIgnoreCase(builder.getRelativeUrl())) {
                        // Any non-GET request except the /users/device call counts as a write and
                        // restarts that window.
                        PregnancyApp.prefs.lastPostTime().put(System.currentTimeMillis());
                    }
                }

                // Authorization is sent only when a token is stored.
                boolean isEmpty = TextUtils.isEmpty(PregnancyApp.prefs.accessToken().get());
                if (!isEmpty) {
                    facade.addHeader("Authorization", "Bearer " + PregnancyApp.prefs.accessToken().getOr(""));
                }
                facade.addHeader("Accept-Language", Locale.getDefault().getLanguage());
                facade.addHeader("X-Client-Version-Code", "" + AppUtils.getAppVersionCode());
                facade.addHeader("X-Client-Version-Name", AppUtils.getAppVersionName());
                facade.addHeader("X-Client-Platform-Version", Build.VERSION.RELEASE);
                facade.addHeader("X-Client-Platform-Name", "android");
                // Header values are recomputed for each request, so changes to locale, timezone or
                // stored prefs apply from the next call.
                facade.addHeader("X-Client-Device-Type", getDeviceName());
                facade.addHeader("X-Client-Timezone-Offset", getTimezoneOffset());
                facade.addHeader("X-Client-Timezone-Name", getTimezoneName());

                String customDataEncoded = "";

                try {
                    // A fixed Arabic suffix is appended to the stored data before URL-encoding; on
                    // failure the header goes out empty.
                    customDataEncoded = URLEncoder.encode((String) PregnancyApp.prefs.customData().get() + "أخر دورة: ", "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                facade.addHeader("X-Client-Device-Custom-Data", customDataEncoded);
                facade.addHeader("X-Client-Device-UDID", getAndroidId());
                facade.addHeader("X-Client-Api-version", "v4");
                if (!TextUtils.isEmpty(PregnancyApp.prefs.fcmToken().get())) {
                    facade.addHeader("X-Client-Fcm-Token", PregnancyApp.prefs.fcmToken().get());
                }
            }
        };
        builder.setRequestInterceptor(requestInterceptor);

        // RoboSpice's DefaultRetryPolicy takes a retry count, a delay in ms and a back-off
        // multiplier, so this means two retries 2.5 s apart.
        restAdapter = builder.setLogLevel(logLevel).setRoboSpiceRetryPolicy(new DefaultRetryPolicy(2, 2500L, 1f)).build();
    }


}
