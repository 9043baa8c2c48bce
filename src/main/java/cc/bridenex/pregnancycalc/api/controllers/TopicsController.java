/*
 * Declares the topic and resource HTTP endpoints as Retrofit interface methods. Each method is
 * also marked with the project's RoboSpice annotations, so a caller passes a SpiceManager and a
 * RequestListener alongside the request arguments. Listing, searching, per-user and followed
 * listings all reach the paged /topics/list path and differ only in the path segments and query
 * parameters they add. Create, update, delete, report, favorite and follow calls send form fields
 * or path ids, while image upload and removal go to /resources/index. Every method here carries
 * the same cache-expiry value.
 */
package cc.bridenex.pregnancycalc.api.controllers;

import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.db.tables.TResource;
import cc.bridenex.pregnancycalc.db.tables.TTopic;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.Map;

import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.PartMap;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.http.RoboSpiceCacheExpiry;
import retrofit.http.RoboSpiceCacheKey;
import retrofit.http.RoboSpiceManager;
import retrofit.http.RoboSpiceRequest;
import retrofit.http.RoboSpiceRequestListener;

public interface TopicsController {

    /**
     * Page number, page size and the seen-id string fill the three path segments, and Retrofit
     * rejects a null path value, so old_ids must be non-null. The caller supplies the cache key,
     * and queryMap adds filters beside s_context and b_include_deleted. The listener's T is chosen
     * by the caller and the compiler does not tie it to the TTopic in the declared return type.
     */
    @GET("/topics/list/{i_page_number}/{i_page_count}/{a_old_ids}")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TTopic> getTopics(@Query("s_context") String context
            , @RoboSpiceManager SpiceManager spiceManager
            , @RoboSpiceCacheKey("") String key
            , @QueryMap Map<String, Object> queryMap
            , @Path("i_page_number") int i_page_number
            , @Path("i_page_count") int i_page_count
            , @Path("a_old_ids") String old_ids
            , @Query("b_include_deleted") Boolean i_deleted
            , @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);


    /**
     * Uses the same list path as getTopics, narrowed by s_keyword, with the cache key fixed to
     * "search". The listener is RequestListener<T>, not RequestListener<BaseResponse<T>>, so here
     * T is the whole response type the caller expects.
     */
    @GET("/topics/list/{i_page_number}/{i_page_count}/{a_old_ids}")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    @RoboSpiceCacheKey("search")
    <T> BaseResponse<TTopic> search(@Query("s_context") String context
            , @RoboSpiceManager SpiceManager spiceManager
            , @Query("s_keyword") String s_keyword
            , @Path("i_page_number") int i_page_number
            , @Path("i_page_count") int i_page_count
            , @Path("a_old_ids") String old_ids
            , @Query("b_include_deleted") Boolean i_deleted
            , @RoboSpiceRequestListener RequestListener<T> requestListener);

    /**
     * Sends the topic id and a numeric report type as two form-encoded fields under the fixed key
     * "report".
     */
    @FormUrlEncoded
    @POST("/topics/report")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    @RoboSpiceCacheKey("report")
    <T> BaseResponse<TTopic> reportTopic(@RoboSpiceManager SpiceManager spiceManager
            , @Field("i_id") int i_id
            , @Field("i_type") int i_type
            , @RoboSpiceRequestListener RequestListener<T> requestListener);

    /**
     * postTopic and putTopic hit the same /topics/index path and share the "topics" key, differing
     * only in HTTP verb. The map's keys decide which fields are sent.
     */
    @FormUrlEncoded
    @POST("/topics/index")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    @RoboSpiceCacheKey("topics")
    <T> BaseResponse<TTopic> postTopic(@RoboSpiceManager SpiceManager spiceManager
            , @FieldMap Map<String, String> queryMap
            , @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);

    @FormUrlEncoded
    @PUT("/topics/index")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    @RoboSpiceCacheKey("topics")
    <T> BaseResponse<TTopic> putTopic(@RoboSpiceManager SpiceManager spiceManager
            , @FieldMap Map<String, String> queryMap
            , @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);

    /**
     * This is also a PUT to /topics/index, but the cache key comes from the caller and the field
     * map is Object-valued, so each value is sent in its string form.
     */
    @FormUrlEncoded
    @PUT("/topics/index")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TTopic> editTopic(@RoboSpiceManager SpiceManager spiceManager
            , @RoboSpiceCacheKey("") String key
            , @FieldMap Map<String, Object> queryMap
            , @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);

    /**
     * Uses the same list path again, filtered by i_user_id. Because user_id is a primitive long it
     * is always sent, while a null Boolean b_include_deleted is left out by Retrofit.
     */
    @GET("/topics/list/{i_page_number}/{i_page_count}/{a_old_ids}")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TTopic> getTopicsByUser(@Query("s_context") String context
            , @RoboSpiceManager SpiceManager spiceManager
            , @RoboSpiceCacheKey("") String key
            , @Query("i_user_id") long user_id
            , @Path("i_page_number") int i_page_number
            , @Path("i_page_count") int i_page_count
            , @Path("a_old_ids") String old_ids
            , @Query("b_include_deleted") Boolean i_deleted
            , @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);

    /**
     * Favorites use a two-segment path with no seen-id string. The fixed "favoriteGet" key is also
     * used by getMyFollow.
     */
    @GET("/topics/favorite/{i_page_number}/{i_page_count}")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    @RoboSpiceCacheKey("favoriteGet")
    <T> BaseResponse<TTopic> getMyFavorite(@Query("s_context") String context
            , @RoboSpiceManager SpiceManager spiceManager
            , @Path("i_page_number") int i_page_number
            , @Path("i_page_count") int i_page_count
            , @Query("b_include_deleted") Boolean i_deleted
            , @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);

    /**
     * Adding a favorite sends the id as a form field, while deleteFav sends the same id as a path
     * segment. Both take the cache key from the caller.
     */
    @FormUrlEncoded
    @POST("/topics/favorite")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TTopic> postFav(@RoboSpiceManager SpiceManager spiceManager
            , @RoboSpiceCacheKey("") String key
            , @Field("i_id") String i_id
            , @RoboSpiceRequestListener RequestListener<T> requestListener);

    @DELETE("/topics/favorite/{i_id}")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TTopic> deleteFav(@RoboSpiceManager SpiceManager spiceManager
            , @RoboSpiceCacheKey("") String key
            , @Path("i_id") String i_id
            , @RoboSpiceRequestListener RequestListener<T> requestListener);

    /**
     * The key parameter is annotated with the literal "topics", the same key postTopic and
     * putTopic use at method level.
     */
    @DELETE("/topics/index/{i_id}")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TTopic> deleteTopic(@RoboSpiceManager SpiceManager spiceManager
            , @RoboSpiceCacheKey("topics") String key
            , @Path("i_id") int i_id
            , @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);

    /**
     * Each map entry becomes one multipart part named by its key, and the declared result type is
     * TResource, not TTopic.
     */
    @Multipart
    @POST("/resources/index")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TResource> postImg(@RoboSpiceManager SpiceManager spiceManager
            , @PartMap Map<String, Object> queryMap
            , @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);

    @DELETE("/resources/index")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TResource> delImg(@RoboSpiceManager SpiceManager spiceManager
            , @QueryMap Map<String, Object> queryMap
            , @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);

    /**
     * b_view is a primitive boolean and is sent on every call. A cache key is declared both on the
     * method ("topics") and on the key parameter.
     */
    @GET("/topics/index")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    @RoboSpiceCacheKey("topics")
    <T> BaseResponse<TTopic> getTopicById(@Query("s_context") String context
            , @RoboSpiceCacheKey("") String key
            , @RoboSpiceManager SpiceManager spiceManager
            , @QueryMap Map<String, Object> queryMap
            , @Query("b_view") boolean b
            , @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);


    /**
     * Follow and unfollow mirror the favorite pair: the id goes in a form field to follow and in
     * the path to unfollow.
     */
    @FormUrlEncoded
    @POST("/topics/follow")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TTopic> postFollow(@RoboSpiceManager SpiceManager spiceManager
            , @RoboSpiceCacheKey("") String key
            , @Field("i_id") String i_id
            , @RoboSpiceRequestListener RequestListener<T> requestListener);

    @DELETE("/topics/follow/{i_id}")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TTopic> deleteFollow(@RoboSpiceManager SpiceManager spiceManager
            , @RoboSpiceCacheKey("") String key
            , @Path("i_id") String i_id
            , @RoboSpiceRequestListener RequestListener<T> requestListener);
    /**
     * This list path lacks the seen-id segment that getTopics has, and it shares the "favoriteGet"
     * key with getMyFavorite.
     */
    @GET("/topics/list/{i_page_number}/{i_page_count}")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    @RoboSpiceCacheKey("favoriteGet")
    <T> BaseResponse<TTopic> getMyFollow(@Query("s_context") String context
            , @RoboSpiceManager SpiceManager spiceManager
            , @QueryMap Map<String, Object> queryMap
            , @Path("i_page_number") int i_page_number
            , @Path("i_page_count") int i_page_count
            , @Query("b_include_deleted") Boolean i_deleted
            , @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);

}
