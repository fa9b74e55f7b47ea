/*
 * Declares the endpoints for books, publishers, videos and courses, each answering an ApiResult.
 * BookData wraps them into plain data and keeps the list answers. getBookList serves both the full
 * book list and the video-only list, told apart by hasVideo.
 */
package com.lanrafen.http.service;

import com.lanrafen.bean.Book;
import com.lanrafen.bean.Course;
import com.lanrafen.bean.Publisher;
import com.lanrafen.bean.Video;
import com.lanrafen.http.ApiResult;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** Books, publishers, videos and courses. A null parameter is left out of the query. */
public interface BookService {
    /**
     * hasVideo is a boxed Boolean so it can be left out: null lists all books, and true limits the
     * list to books with videos, as getBookListHasVideo asks.
     */
    @GET("tbook/v1/book/list")
    Observable<ApiResult<List<Book>>> getBookList(@Query("publisherId") String publisherId,
                                                  @Query("gradeId") String gradeId,
                                                  @Query("hasVideo") Boolean hasVideo);

    @GET("tbook/v1/book/recommend")
    Observable<ApiResult<List<Book>>> getRecommendBookList(@Query("bookId") String bookId, @Query("gradeId") String gradeId);

    @GET("tbook/v1/book/videos")
    Observable<ApiResult<List<Video>>> getVideoList(@Query("bookId") String bookId);

    /**
     * A form POST, so the book id travels in the request body, not in the URL.
     */
    @FormUrlEncoded
    @POST("tbook/v1/book/openTime")
    Observable<ApiResult<Object>> updateOpenTime(@Field("bookId") String bookId);

    @GET("tbook/v1/book/publishers")
    Observable<ApiResult<List<Publisher>>> getAllPublisherList(@Query("parentId") String parentId);

    /**
     * The id goes into the path. For example, courseId 42 requests tbook/v1/course/42.
     */
    @GET("tbook/v1/course/{courseId}")
    Observable<ApiResult<Course>> getCourse(@Path("courseId") long courseId);
}
