/*
 * Declares the app-level endpoints: startup tips, the newest version, SMS login and refreshing the
 * user. Every answer is an ApiResult, whose code decides success. sendSmsCode and login send their
 * values as form fields in the body, while getUser identifies the user by objectId and token in
 * the query string.
 */
package com.lanrafen.http.service;

import com.lanrafen.bean.AppVersion;
import com.lanrafen.bean.Tips;
import com.lanrafen.bean.User;
import com.lanrafen.http.ApiResult;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AppService {
    @GET("tbook/v1/app/tips")
    Observable<ApiResult<Tips>> getTips();

    @GET("tbook/v1/app/version")
    Observable<ApiResult<AppVersion>> getVersion();

    @FormUrlEncoded
    @POST("tbook/v1/app/smsCode")
    Observable<ApiResult<Object>> sendSmsCode(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("tbook/v1/app/login")
    Observable<ApiResult<User>> login(@Field("phone") String phone, @Field("code") String code);

    @GET("tbook/v1/app/user")
    Observable<ApiResult<User>> getUser(@Query("objectId") String objectId, @Query("token") String token);
}
