/*
 * Declares the Retrofit endpoints the SDK calls on its backend: config and news, usage logging,
 * payment confirmation, inbox and account login. Each method returns a raw Call<ResponseBody>, so
 * the caller runs it, parses the body itself and must close it. GET methods place their arguments
 * in the query string, and @FormUrlEncoded POST methods send them as form fields; many carry only
 * a single token string. Paths that start with a slash resolve from the host root, while paths
 * without one are appended to the base URL's path.
 */
package com.selrifen.v5.network;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Interface represents commands we can call on server
 */

public interface GamotaApiService {

    /**
     * Relative path, so it resolves under the base URL's path, like every other path here that has
     * no leading slash.
     */
    @GET("sdk/news")
    Call<ResponseBody> getConfig(@Query("token") String token);

    @GET("sdk/login")
    Call<ResponseBody> logLogin(@Query("token") String token);

    @GET("sdk/open")
    Call<ResponseBody> logOpen(@Query("token") String token);

    @GET("sdk/check-me")
    Call<ResponseBody> checkMe(@Query("token") String token);


    @GET("sdk/support")
    Call<ResponseBody> getSupport(@Query("token") String token);

    @GET("sdk/get-payment-config")
    Call<ResponseBody> clientGetPaymentConfig(@Query("token") String token);

    /**
     * The leading slash makes this resolve at the host root, outside any path in the base URL. All
     * 22 values are strings, including is_tablet, so callers must turn numbers and flags into text
     * first.
     */
    @FormUrlEncoded
    @POST("/checkin.php")
    Call<ResponseBody> clientCheckIn(@Field("api_key") String nativeApiKey, @Field("os_version") String osVersion,
                                     @Field("lang") String lang, @Field("id") String uniqueID, @Field("sdk_version") String sdkVersionCode,
                                     @Field("model") String model, @Field("sdk_build") String sdkBuild, @Field("client") String clientType,
                                     @Field("bc") String bc, @Field("token") String token,
                                     @Field("user_groups") String userGroups, @Field("ad_id") String adId, @Field("attr") String attr,
                                     @Field("user_id") String userID, @Field("mccmnc") String carrierCode,
                                     @Field("name") String objectName, @Field("resolution") String resolution, @Field("is_tablet") String devicetype,
                                     @Field("network") String network, @Field("status") String phoneStatus,
                                     @Field("version") String version, @Field("pid") String pid);

    @FormUrlEncoded
    @POST("sdk/register-push")
    Call<ResponseBody> registerPush(@Field("token") String token);

    /**
     * Field names here are snake_case, while logReceiptConfirm uses camelCase and adds refSource
     * and sign, so arguments cannot be moved between the two without renaming.
     */
    @FormUrlEncoded
    @POST("sdk/google-receipt-confirm")
    Call<ResponseBody> confirmPayment(
            @Field("sdk_version") String sdkVersion,
            @Field("api_key") String apiKey,
            @Field("receipt") String receipt,
            @Field("signature") String signature,
            @Field("state") String state,
            @Field("target") String target,
            @Field("role_id") String role_id,
            @Field("role_name") String role_name,
            @Field("server_id") String server_id,
            @Field("server_name") String server_name,
            @Field("ref_platform") String refPlatform,
            @Field("sdk_userid") String sdk_userid,
            @Field("sdk_username") String sdk_username
    );


    @FormUrlEncoded
    @POST("sdk/ccu")
    Call<ResponseBody> logCCU(@Field("token") String token);

    @FormUrlEncoded
    @POST("sdk/set-role")
    Call<ResponseBody> setRole(@Field("token") String token);

    @GET("sdk/popup")
    Call<ResponseBody> getPopup(@Query("token") String token);


    @GET
    Call<ResponseBody> getListNews(@Url String url);

    /**
     * The reward address is passed in whole, as in getListNews.
     */
    @GET
    Call<ResponseBody> ratingReceiveGift(@Url String url);

    @FormUrlEncoded
    @POST("/sdk/game-event-tracking")
    Call<ResponseBody> SDKTracking(@Field("token") String token);

    /**
     * Posted at the host root, with source and message as the only two form fields.
     */
    @FormUrlEncoded
    @POST("/chatbot/telegram")
    Call<ResponseBody> logBillingToCRM(@Field("source") String source, @Field("message") String message);

    /**
     * The token is put into a path segment and URL-encoded, so characters such as a slash do not
     * split the path.
     */
    @GET("/sdk/payment-package/levelpackage/{token}")
    Call<ResponseBody> levelPackage(@Path("token") String token);

    @FormUrlEncoded
    @POST("sdk/check-version")
    Call<ResponseBody> checkUpdate(@Field("token") String token);

    /**
     * Every value, including sign, goes into the query string under camelCase names.
     */
    @GET("/sdk/get-payment-link")
    Call<ResponseBody> getPaymentLink(@Query("sdkVersion") String sdkVersion, @Query("apiKey") String apiKey, @Query("serverID") String serverID,
                                      @Query("serverName") String serverName, @Query("roleID") String roleID, @Query("roleName") String roleName,
                                      @Query("packageID") String packageID, @Query("sign") String sign);

    @GET("/sdk/float-button/config")
    Call<ResponseBody> floatButtonConfig(@Query("token") String token);

    /**
     * The key parameter here is spelled in lowercase, unlike the camelCase apiKey used by the
     * inbox calls.
     */
    @GET("read/getphone")
    Call<ResponseBody> getPhonenumber(@Query("apikey") String apikey, @Query("signature") String signature);


    /**
     * Differs from confirmPayment in its camelCase names and in its two signature fields,
     * signature and sign.
     */
    @FormUrlEncoded
    @POST("sdk/log-receipt-confirm")
    Call<ResponseBody> logReceiptConfirm(
            @Field("sdkVersion") String sdkVersion,
            @Field("apiKey") String apiKey,
            @Field("receipt") String receipt,
            @Field("state") String state,
            @Field("target") String target,
            @Field("roleID") String roleID,
            @Field("roleName") String roleName,
            @Field("serverID") String serverID,
            @Field("serverName") String serverName,
            @Field("refPlatform") String refPlatform,
            @Field("refSource") String refSource,
            @Field("sdkUserID") String sdkUserID,
            @Field("sdkUsername") String sdkUsername,
            @Field("signature") String signature,
            @Field("sign") String sign
    );


    /**
     * page and time are ints, and Retrofit writes them as decimal text in the query.
     */
    @GET("read/inbox/list")
    Call<ResponseBody> getInboxList(
            @Query("apiKey") String apiKey,
            @Query("page") int page,
            @Query("time") int time,
            @Query("sign") String sign
    );

    @GET("/read/inbox/read")
    Call<ResponseBody> readInbox(
            @Query("id") String id,
            @Query("apiKey") String apiKey,
            @Query("time") int time,
            @Query("sign") String sign
    );

    /**
     * All ids go in a single form value, so the caller decides how they are joined.
     */
    @FormUrlEncoded
    @POST("/read/inbox/delete")
    Call<ResponseBody> inboxDeleteMessage(
            @Field("ids") String ids,
            @Field("apiKey") String apiKey,
            @Field("time") int time,
            @Field("sign") String sign
    );

    @FormUrlEncoded
    @POST("game/login")
    Call<ResponseBody> login(@Field("username") String username, @Field("password") String password, @Field("token") String token);

    @FormUrlEncoded
    @POST("game/quickLogin")
    Call<ResponseBody> quickLogin(@Field("token") String token);

    @FormUrlEncoded
    @POST("game/login_facebook")
    Call<ResponseBody> loginFacebook(@Field("fb_token") String fbToken, @Field("token") String token);

    @FormUrlEncoded
    @POST("game/login_google")
    Call<ResponseBody> loginGoogle(@Field("google_token") String googleToken, @Field("token") String token);

    @FormUrlEncoded
    @POST("game/register")
    Call<ResponseBody> register(@Field("username") String username, @Field("password") String password,
                                @Field("email") String email, @Field("token") String token);

    /**
     * Carries two separate credentials: access_token for the user and token for the SDK request.
     */
    @GET("game/user_info")
    Call<ResponseBody> getUserInfo(@Query("access_token") String accessToken, @Query("token") String token);

    /**
     * data is the JSON of the changed fields. old_password is left out when it is null.
     */
    @FormUrlEncoded
    @POST("game/update_user_info")
    Call<ResponseBody> updateUserInfo(@Field("access_token") String accessToken, @Field("data") String data,
                                      @Field("old_password") String oldPassword, @Field("token") String token);
}
