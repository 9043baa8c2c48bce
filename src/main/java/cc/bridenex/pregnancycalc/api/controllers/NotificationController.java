/*
 * Declares one RoboSpice-run Retrofit endpoint that fetches a page of TNotification items under
 * the fixed cache key "notifications".
 */
package cc.bridenex.pregnancycalc.api.controllers;

import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.db.tables.TNotification;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.RoboSpiceCacheExpiry;
import retrofit.http.RoboSpiceCacheKey;
import retrofit.http.RoboSpiceManager;
import retrofit.http.RoboSpiceRequest;
import retrofit.http.RoboSpiceRequestListener;

public interface NotificationController {
    /**
     * Both page values are placed in the path, not the query. For example, page 2 with count 20
     * requests /notifications/list/2/20 with s_context as the only query parameter.
     */
    @GET("/notifications/list/{i_page_number}/{i_page_count}")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(value = -1)
    @RoboSpiceCacheKey("notifications")
    <T> BaseResponse<TNotification> getNotifications(@Query("s_context") String context ,
                                                     @RoboSpiceManager SpiceManager manager,
                                                     @Path("i_page_number") int i_page_number,
                                                     @Path("i_page_count") int i_page_count ,
                                                     @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);
}
