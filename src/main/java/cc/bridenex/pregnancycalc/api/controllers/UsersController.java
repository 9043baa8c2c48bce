/*
 * Declares the account, authentication and user-relation HTTP endpoints as Retrofit interface
 * methods, which also take a SpiceManager and a RequestListener through the project's RoboSpice
 * annotations. Logins and registration go through /users or /userproviders, and four provider
 * logins carry an Authorization header. A group of check_verification calls posts phone, email and
 * linked-account checks. The remaining calls read or change the current user, list or look up
 * users, follow, block or report them, plus one chat post. Most methods send a form-encoded or
 * multipart body built from a caller-filled map, so the map keys must match the server's field
 * names.
 */
package cc.bridenex.pregnancycalc.api.controllers;

import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.db.tables.TDevice;
import cc.bridenex.pregnancycalc.db.tables.TUser;
import cc.bridenex.pregnancycalc.db.tables.UserProvider;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.Map;

import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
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

public interface UsersController {

    /**
     * This provider login is form-encoded and sends no Authorization header, so the map must carry
     * every credential field. Each value is sent in its string form.
     */
    @FormUrlEncoded
    @POST("/users/login_provider")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TUser> loginWithProvider(@RoboSpiceManager SpiceManager spiceManager, @FieldMap Map<String, Object> queryMap, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);

    /**
     * forgetPass, login and loginFirebase are the only methods in this interface without a
     * cache-expiry annotation.
     */
    @Multipart
    @POST("/users/forget_password")
    @RoboSpiceRequest
    <T> BaseResponse<TUser> forgetPass(@RoboSpiceManager SpiceManager spiceManager, @PartMap Map<String, Object> queryMap, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);

    /**
     * The result is cached under the fixed key "user", the same key that loginFirebase and
     * requestAlreadyLoginMobileVerification use.
     */
    @Multipart
    @POST("/users/login")
    @RoboSpiceRequest
    @RoboSpiceCacheKey("user")
    <T> BaseResponse<TUser> login(@RoboSpiceManager SpiceManager spiceManager, @PartMap Map<String, Object> queryMap, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);

    /**
     * Works like login but targets /userproviders. The caller passes the complete Authorization
     * header value in s, and Retrofit sends it as given, so any scheme prefix must already be in
     * the string.
     */
    @Multipart
    @POST("/userproviders/login_firebase")
    @RoboSpiceRequest
    @RoboSpiceCacheKey("user")
    <T> BaseResponse<TUser> loginFirebase(@RoboSpiceManager SpiceManager spiceManager, @PartMap Map<String, Object> queryMap
            , @Header("Authorization") String s
            , @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);

    @Multipart
    @POST("/users/register")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TUser> registerUser(@RoboSpiceManager SpiceManager spiceManager, @PartMap Map<String, Object> queryMap, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);

    /**
     * loginGoogle, loginSnapChat and login_tiktok share one shape: map fields plus the
     * Authorization header, each sent to its own /userproviders path. loginInstagram below takes
     * no header.
     */
    @FormUrlEncoded
    @POST("/userproviders/login_google")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TUser> loginGoogle(@RoboSpiceManager SpiceManager spiceManager, @FieldMap Map<String, Object> queryMap
            , @Header("Authorization") String s
            , @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);

    @FormUrlEncoded
    @POST("/userproviders/login_snapchat")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TUser> loginSnapChat(@RoboSpiceManager SpiceManager spiceManager, @FieldMap Map<String, Object> queryMap
            , @Header("Authorization") String s
            , @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);

    @FormUrlEncoded
    @POST("/userproviders/login_tiktok")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TUser> login_tiktok(@RoboSpiceManager SpiceManager spiceManager, @FieldMap Map<String, Object> queryMap
            , @Header("Authorization") String s
            , @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);

    @FormUrlEncoded
    @POST("/userproviders/login_instagram")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TUser> loginInstagram(@RoboSpiceManager SpiceManager spiceManager, @FieldMap Map<String, Object> queryMap
            , @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);

    /**
     * verify_phone and confirm_phone form a pair under /userproviders. Both listeners are
     * RequestListener<T>, so T is the full response type the caller expects.
     */
    @FormUrlEncoded
    @POST("/userproviders/verify_phone")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TUser> notificationVerify(@RoboSpiceManager SpiceManager spiceManager
            , @FieldMap Map<String, Object> queryMap
            , @RoboSpiceRequestListener RequestListener<T> requestListener);


    @FormUrlEncoded
    @POST("/userproviders/confirm_phone")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TUser> notificationConfirm(@RoboSpiceManager SpiceManager spiceManager
            , @FieldMap Map<String, Object> queryMap
            , @RoboSpiceRequestListener RequestListener<T> requestListener);


    /**
     * Returns TDevice records rather than users, filtered by queryMap beside s_context.
     */
    @GET("/userdevices/list")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TDevice> getUserDevice(@Query("s_context") String context
            , @RoboSpiceManager SpiceManager spiceManager
            , @QueryMap Map<String, Object> queryMap
            , @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);

    /**
     * Takes no request arguments beyond the manager and listener, and is typed to return
     * UserProvider records.
     */
    @GET("/userproviders/list")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<UserProvider> getProviders(@RoboSpiceManager SpiceManager spiceManager
            , @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);

    /**
     * The provider type travels only as the s_type query parameter, which Retrofit drops from the
     * URL when it is null.
     */
    @DELETE("/userproviders/unlink")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TUser> unlinkSocail(@RoboSpiceManager SpiceManager spiceManager
            , @Query("s_type") String s_type
            , @RoboSpiceRequestListener RequestListener<T> requestListener);

    /**
     * getMe and deleteMe use GET and DELETE on the same /users/me path. getMe takes its cache key
     * from the caller, while deleteMe declares none.
     */
    @GET("/users/me")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TUser> getMe(@Query("s_context") String context, @RoboSpiceCacheKey("") String key, @RoboSpiceManager SpiceManager spiceManager, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);

    @DELETE("/users/me")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TUser> deleteMe(@RoboSpiceManager SpiceManager spiceManager, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);

    /**
     * Posts to /chatting/index even though the declared result type is TUser.
     */
    @FormUrlEncoded
    @POST("/chatting/index")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TUser> postAutoPilotMessage(@RoboSpiceManager SpiceManager spiceManager, @FieldMap Map<String, Object> queryMap, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);


    /**
     * getUserList, getBlockedList and getFollowList all query /users/list and differ only in
     * arguments. This method and getFollowList take an open query map, while getBlockedList sends
     * a single b_blocking flag.
     */
    @GET("/users/list")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TUser> getUserList(@Query("s_context") String context
            , @RoboSpiceManager SpiceManager spiceManager
            , @QueryMap Map<String, Object> queryMap
            , @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);

    /**
     * The user id fills the path and the report type is a separate multipart part. i_type is a
     * boxed Integer, so callers can pass null.
     */
    @Multipart
    @POST("/users/report/{id}")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TUser> reportUser(@RoboSpiceCacheKey("") String key
            , @RoboSpiceManager SpiceManager spiceManager
            , @Path("id") String id
            , @Part("i_type") Integer i_type
            , @RoboSpiceRequestListener RequestListener<T> requestListener);

    /**
     * request_verification and the check_verification calls below each post a caller-built field
     * map to their own /users path. Of these, only check_verification_link_mobile is cached under
     * the "user" key.
     */
    @FormUrlEncoded
    @POST("/users/request_verification")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TUser> requestMobileVerification(@RoboSpiceManager SpiceManager spiceManager
            , @FieldMap Map<String, Object> queryMap
            , @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);

    @FormUrlEncoded
    @POST("/users/check_verification_link_mobile")
    @RoboSpiceRequest
    @RoboSpiceCacheKey("user")
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TUser> requestAlreadyLoginMobileVerification(@RoboSpiceManager SpiceManager spiceManager
            , @FieldMap Map<String, Object> queryMap
            , @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);

    @FormUrlEncoded
    @POST("/users/check_verification_link_email_user")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TUser> verificationLinkEmail(@RoboSpiceManager SpiceManager spiceManager
            , @FieldMap Map<String, Object> queryMap
            , @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);

    @FormUrlEncoded
    @POST("/users/check_verification_link_google_user")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TUser> verificationLinkGoogle(@RoboSpiceManager SpiceManager spiceManager
            , @FieldMap Map<String, Object> queryMap
            , @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);

    @FormUrlEncoded
    @POST("/users/check_verification_create_new_user")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TUser> verificationSkipToNewUser(@RoboSpiceManager SpiceManager spiceManager
            , @FieldMap Map<String, Object> queryMap
            , @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);

    @FormUrlEncoded
    @POST("/users/check_verification")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TUser> checkVerification(@RoboSpiceManager SpiceManager spiceManager
            , @FieldMap Map<String, Object> queryMap
            , @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);


    @FormUrlEncoded
    @POST("/users/device")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TUser> updateToken(@RoboSpiceManager SpiceManager spiceManager
            , @FieldMap Map<String, Object> queryMap
            , @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);

    /**
     * The access token is the only form field, sent under the fixed key "logout". Retrofit omits
     * the field when the token is null.
     */
    @FormUrlEncoded
    @POST("/users/logout")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    @RoboSpiceCacheKey("logout")
    <T> BaseResponse<TUser> logout(@RoboSpiceManager SpiceManager spiceManager
            , @Field("s_access_token") String s_access_token
            , @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);


    /**
     * Sends only b_blocking, with no s_context, paging or map argument.
     */
    @GET("/users/list")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TUser> getBlockedList(@Query("b_blocking") Boolean b_blocking
            , @RoboSpiceManager SpiceManager spiceManager
            , @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);

    @GET("/users/list")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TUser> getFollowList(@Query("s_context") String context
            , @RoboSpiceManager SpiceManager spiceManager
            , @QueryMap Map<String, Object> queryMap
            , @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);

    /**
     * The result is cached under "profile". This path and change_password's are sent with their
     * trailing slash.
     */
    @Multipart
    @POST("/users/profile/")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    @RoboSpiceCacheKey("profile")
    <T> BaseResponse<TUser> updatePRofile(@RoboSpiceManager SpiceManager spiceManager, @PartMap Map<String, Object> queryMap, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);

    /**
     * The old and new passwords travel as two named multipart parts rather than a map.
     */
    @Multipart
    @POST("/users/change_password/")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TUser> changePass(@RoboSpiceManager SpiceManager spiceManager, @Part("s_old_password") String s_old_password, @Part("s_new_password") String s_new_password, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);


    /**
     * The id is sent twice, once as the path segment and once as the i_id part, while
     * unBlockUSerContent deletes with the path id alone.
     */
    @Multipart
    @POST("/users/block/{id}")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TUser> blockUSerContent(@RoboSpiceCacheKey("") String key, @RoboSpiceManager SpiceManager spiceManager, @Path("id") String id, @Part("i_id") String i_id, @RoboSpiceRequestListener RequestListener<T> requestListener);

    @DELETE("/users/block/{id}")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TUser> unBlockUSerContent(@RoboSpiceCacheKey("") String key, @RoboSpiceManager SpiceManager spiceManager, @Path("id") String id, @RoboSpiceRequestListener RequestListener<T> requestListener);

    /**
     * Following sends the id as the i_id part, while unfollowUser puts it in the path of a DELETE.
     * The follow listener is typed BaseResponse<T>, while the unfollow listener takes plain T.
     */
    @Multipart
    @POST("/users/follow")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TUser> followUser(@RoboSpiceCacheKey("") String key, @RoboSpiceManager SpiceManager spiceManager, @Part("i_id") String id, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);

    @DELETE("/users/follow/{i_id}")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TUser> unfollowUser(@RoboSpiceCacheKey("") String key, @RoboSpiceManager SpiceManager spiceManager, @Path("i_id") String id, @RoboSpiceRequestListener RequestListener<T> requestListener);

    /**
     * The URL template already carries include=user_device. The include argument is appended as a
     * further include parameter, or dropped when it is null, and the result is cached under
     * "userId".
     */
    @GET("/users/index/{i_id}?include=user_device")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    @RoboSpiceCacheKey("userId")
    <T> BaseResponse<TUser> getUSerById(@Query("s_context") String context, @RoboSpiceManager SpiceManager spiceManager, @Path("i_id") String id, @Query("include") String include, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);

    /**
     * The mobile number and country code are plain query parameters, so Retrofit omits either one
     * when it is null.
     */
    @GET("/users/auth_provider_settings")
    @RoboSpiceRequest
    @RoboSpiceCacheExpiry(-1)
    <T> BaseResponse<TUser> authMethod(@Query("s_context") String context, @Query("s_mobile_number") String mobile_number,
                                       @Query("s_country_code") String country_code,
                                       @RoboSpiceManager SpiceManager spiceManager, @RoboSpiceRequestListener RequestListener<BaseResponse<T>> requestListener);
}
