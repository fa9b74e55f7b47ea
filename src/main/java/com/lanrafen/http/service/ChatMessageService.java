/*
 * Declares the chat endpoints: posting a question and its answer as a JSON body, uploading an
 * image as one multipart part, and counting uses by type. postMessage and statistics return a raw
 * ApiResult, so their data is untyped.
 */
package com.lanrafen.http.service;

import com.lanrafen.bean.ChatMessageApi;
import com.lanrafen.http.ApiResult;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ChatMessageService {
    @POST("tbook/v1/chatMessage/post")
    Observable<ApiResult> postMessage(@Body ChatMessageApi chatMessage);

    /** Answers the uploaded image's url. */
    @Multipart
    @POST("tbook/v1/chatMessage/uploadImg")
    Observable<ApiResult<String>> uploadImg(@Part MultipartBody.Part file);

    /**
     * The type travels in the query string of a POST; AiOperationStatistics sends "chat".
     */
    @POST("tbook/v1/chatMessage/statistics")
    Observable<ApiResult> statistics(@Query("type") String type);
}
