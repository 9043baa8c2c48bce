/*
 * Declares admin and contact endpoints as Retrofit methods run through RoboSpice. Each call is
 * queued on the given SpiceManager, and the parsed BaseResponse, typed by the kind of item list
 * expected, goes to the listener. GET calls send an s_context query plus a free-form query map.
 * POST calls are form-encoded from a string field map.
 */
package cc.bridenex.pregnancycalc.api.controllers;

import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.db.tables.TCategory;
import cc.bridenex.pregnancycalc.db.tables.TTopic;
import cc.bridenex.pregnancycalc.db.tables.TUser;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.Map;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.http.RoboSpiceCacheExpiry;
import retrofit.http.RoboSpiceCacheKey;
import retrofit.http.RoboSpiceManager;
import retrofit.http.RoboSpiceRequest;
import retrofit.http.RoboSpiceRequestListener;

public interface AdminController {

     /**
      * The only method here whose cache key comes from the caller (s_cache). Its listener is typed
      * RequestListener<T> rather than RequestListener<BaseResponse<T>>.
      */
     @GET("/categories/list")
     @RoboSpiceRequest
     @RoboSpiceCacheExpiry(value = -1)
     <T> BaseResponse<TCategory> getCategories(@Query("s_context") String context ,
                                               @RoboSpiceManager SpiceManager manager,
                                               @RoboSpiceCacheKey("") String s_cache,
                                               @QueryMap Map<String,Object> map,
                                                @RoboSpiceRequestListener RequestListener<T> listener);



    /**
     * Shares the /admins/ban path with disUser. This one reads TUser items using query parameters,
     * while disUser posts form fields to it.
     */
    @GET("/admins/ban")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(value = -1)
    <T> BaseResponse<TUser> showUSers(@Query("s_context") String context ,
                                      @RoboSpiceManager SpiceManager manager ,
                                      @QueryMap Map<String,Object> map,
                                      @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);



    /**
     * Same path, encoding and signature as postContact, so both send the same request.
     */
    @FormUrlEncoded
    @POST("/contactus/index")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(value = -1)
    <T> BaseResponse<TTopic> test(@RoboSpiceManager SpiceManager manager ,
                                  @FieldMap Map<String,String> map,
                                  @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);

    /**
     * Form fields in param are sent as-is; the reply is parsed with TUser items.
     */
    @FormUrlEncoded
    @POST("/admins/ban")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(value = -1)
    <T> BaseResponse<TUser> disUser(@RoboSpiceManager SpiceManager manager ,
                                    @FieldMap Map<String,String> param ,
                                    @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);


    /**
     * Posts form fields to /admins/topic; the reply is parsed with TTopic items.
     */
    @FormUrlEncoded
    @POST("/admins/topic")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(value = -1)
    <T> BaseResponse<TTopic> disItem(@RoboSpiceManager SpiceManager manager ,
                                    @FieldMap Map<String,String> param ,
                                    @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);


    /**
     * Contact form submission; the field map is encoded as the form body.
     */
    @FormUrlEncoded
    @POST("/contactus/index")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(value = -1)
    <T> BaseResponse<TTopic> postContact(@RoboSpiceManager SpiceManager manager ,
                                         @FieldMap Map<String,String> param ,
                                         @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);



    /**
     * Posts to /admins/comment, but the reply is typed with TTopic items, as for disItem.
     */
    @FormUrlEncoded
    @POST("/admins/comment")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(value = -1)
    <T> BaseResponse<TTopic> disComment(@RoboSpiceManager SpiceManager manager ,
                                         @FieldMap Map<String,String> param ,
                                         @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);




}
