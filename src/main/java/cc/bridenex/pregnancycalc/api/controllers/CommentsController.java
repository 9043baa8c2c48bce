/*
 * Declares the comment endpoints as Retrofit methods run through RoboSpice on the given
 * SpiceManager, with results delivered to the listener. Creating, replying, liking and editing
 * send multipart bodies. Reporting sends form fields, deletions put the id in the path, and
 * listing uses query parameters. Editing targets the same path as posting, with _method=PUT in the
 * query, so it still goes out as a POST carrying that marker.
 */
package cc.bridenex.pregnancycalc.api.controllers;

import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.db.tables.TComment;
import cc.bridenex.pregnancycalc.db.tables.TTopic;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.Map;

import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.http.RoboSpiceCacheExpiry;
import retrofit.http.RoboSpiceCacheKey;
import retrofit.http.RoboSpiceManager;
import retrofit.http.RoboSpiceRequest;
import retrofit.http.RoboSpiceRequestListener;

public interface CommentsController {
    /**
     * Every part comes from the caller's map; the cache key is fixed to "comments".
     */
    @RoboSpiceRequest
    @Multipart
    @POST("/comments/index")
    @RoboSpiceCacheExpiry(value = -1)
    @RoboSpiceCacheKey("comments")
    <T> BaseResponse<TComment> postComment(@RoboSpiceManager SpiceManager manager,
                                           @PartMap Map<String,Object> map,
                                           @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);


    /**
     * Unlike postComment, the fields are explicit typed parts: i_topic_id, s_details and
     * i_parent_id. The cache key comes from the s_cache argument.
     */
    @RoboSpiceRequest
    @Multipart
    @POST("/comments/index")
    @RoboSpiceCacheExpiry(value = -1)
    <T> BaseResponse<TComment> replyComment(@RoboSpiceManager SpiceManager manager,
                                            @RoboSpiceCacheKey("comments") String s_cache ,
                                            @Part("i_topic_id")  int topic_id,
                                            @Part("s_details")  String commentStr,
                                            @Part("i_parent_id") int i_parentId,
                                            @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);




    /**
     * Sends the reported item's id and type as form fields. The listener is typed
     * RequestListener<T>, not RequestListener<BaseResponse<T>>.
     */
    @FormUrlEncoded
    @POST("/comments/report")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(value = -1)
    @RoboSpiceCacheKey("report")
    <T> BaseResponse<TComment> report(@RoboSpiceManager SpiceManager manager ,
                                      @Field("i_id") int i_id ,
                                      @Field("i_type") int i_type ,
                                      @RoboSpiceRequestListener RequestListener<T> listener);


    /**
     * Like parameters travel as map parts, and the cache key comes from s_cache.
     */
    @RoboSpiceRequest
    @Multipart
    @POST("/comments/like")
    @RoboSpiceCacheExpiry(value = -1)
    <T> BaseResponse<TComment> likeComment(@RoboSpiceManager SpiceManager manager,
                                           @RoboSpiceCacheKey("comments") String s_cache ,
                                               @PartMap Map<String,Object> map,
                                               @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);




    /**
     * Same path and cache key as postComment; only the _method=PUT query tells the server this is
     * an edit.
     */
    @RoboSpiceRequest
    @Multipart
    @POST("/comments/index?_method=PUT")
    @RoboSpiceCacheExpiry(value = -1)
    @RoboSpiceCacheKey("comments")
    <T> BaseResponse<TComment> editComment(@RoboSpiceManager SpiceManager manager,
                                              @PartMap Map<String,Object> map,
                                              @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);


    /**
     * The int argument named i_topic_id fills {i_comment_id} in the path. The reply is typed with
     * TTopic items.
     */
    @RoboSpiceRequest
    @DELETE("/comments/index/{i_comment_id}")
    @RoboSpiceCacheExpiry(value = -1)
    <T> BaseResponse<TTopic> deleteComment(@RoboSpiceManager SpiceManager manager,
                                        @RoboSpiceCacheKey("comments") String cachekey  ,
                                        @Path("i_comment_id") int i_topic_id,
                                        @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);


    /**
     * The id in the path is the one removed from /comments/like; the cache key comes from the
     * argument.
     */
    @RoboSpiceRequest
    @DELETE("/comments/like/{i_id}")
    @RoboSpiceCacheExpiry(value = -1)
    <T> BaseResponse<TComment> deleteLikeComment(@RoboSpiceManager SpiceManager manager,
                                        @RoboSpiceCacheKey("comments") String cachekey  ,
                                        @Path("i_id") int i_topic_id,
                                        @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);


    /**
     * The parameter order differs from getCategories: the cache key comes before the SpiceManager.
     * Both are matched by annotation, not by position.
     */
    @GET("/comments/list")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(value = -1)
    <T> BaseResponse<TComment> getCommentsList(@Query("s_context") String context ,
                                              @RoboSpiceCacheKey("") String s_cache,
                                               @RoboSpiceManager SpiceManager manager,
                                               @QueryMap Map<String,Object> map  ,
                                                @RoboSpiceRequestListener RequestListener<BaseResponse<T>> listener);


}
