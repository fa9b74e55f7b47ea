/*
 * Wraps BookService calls so that callers receive plain data on the main thread. call turns an
 * ApiResult into its data, throws an IOException for a non-zero code, and moves the network work
 * to the io scheduler. keep adds an in-memory store keyed by query: the first load or a refresh
 * goes to the server and saves successful lists, and later non-refresh calls answer at once from
 * the store. The store is a static map that lasts for the whole process and is shared with
 * QueryData.
 */
package com.lanrafen.data;

import android.text.TextUtils;

import com.lanrafen.bean.Book;
import com.lanrafen.bean.Course;
import com.lanrafen.bean.Video;
import com.lanrafen.http.ApiResult;
import com.lanrafen.http.HttpServiceGenerator;
import com.lanrafen.http.service.BookService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Books, their videos and courses from the app server, delivered on the main thread. Book lists
 * are kept by query; a refresh loads them again. Each subscriber gets its own copy of a list.
 */
public class BookData {
    static final BookService service = HttpServiceGenerator.createService(BookService.class);
    private static final Map<String, List<?>> kept = new ConcurrentHashMap<>();

    /**
     * The key joins the publisher and the grade, so an empty grade and a null grade give different
     * keys ("books 1 " against "books 1 null"), even though neither sends a gradeId.
     */
    public static Observable<List<Book>> getBookList(String publisherId, boolean refresh, String gradeId) {
        return keep("books " + publisherId + " " + gradeId, refresh,
                service.getBookList(emptyToNull(publisherId), emptyToNull(gradeId), null));
    }

    public static Observable<List<Book>> getBookListHasVideo(String publisherId, boolean refresh, String gradeId) {
        return keep("video books " + publisherId + " " + gradeId, refresh,
                service.getBookList(emptyToNull(publisherId), emptyToNull(gradeId), true));
    }

    public static Observable<List<Book>> getRecommendBookList(Book book) {
        return call(service.getRecommendBookList(book.getObjectId(), book.getGradeId()));
    }

    public static Observable<List<Video>> getVideoList(String bookId) {
        return call(service.getVideoList(bookId));
    }

    public static Observable<Course> getCourse(long courseId) {
        return call(service.getCourse(courseId));
    }

    /** Tells the server the book was opened; the answer is not needed. */
    public static void updateOpenTime(String bookId) {
        // The empty observer throws the answer away, and a failure is only logged by
        // SimpleObserver2.
        call(service.updateOpenTime(bookId)).subscribe((SimpleObserver2<Object>) result -> { });
    }

    @SuppressWarnings("unchecked")
    static <T> Observable<List<T>> keep(String key, boolean refresh, Observable<ApiResult<List<T>>> request) {
        // The unchecked cast holds only if each key is always used with one element type; the
        // prefixes "books", "video books" and "publishers" keep the types apart.
        List<T> list = (List<T>) kept.get(key);
        // A stored list is copied into a new ArrayList so one caller's edits don't change what the
        // next caller gets. This path emits on the subscribing thread and is not moved to the main
        // thread.
        if (!refresh && list != null) {
            return Observable.<List<T>>just(new ArrayList<>(list));
        }
        // Saving happens inside the request before call's check, and only answers with isSuccess
        // true are saved. The save runs on the io thread, which is why the map is concurrent.
        return call(request.doOnNext(result -> {
            if (result.isSuccess()) {
                kept.put(key, result.getData());
            }
        })).<List<T>>map(ArrayList::new);
    }

    /** The data of a successful answer; another answer is an error. */
    static <T> Observable<T> call(Observable<ApiResult<T>> request) {
        return request.map(result -> {
            if (!result.isSuccess()) {
                // The code and message go into the exception text. For example, code 5 with
                // message "busy" gives "5 busy".
                throw new IOException(result.getCode() + " " + result.getMsg());
            }
            // RxJava 2 does not allow null items, so a success with null data reaches the
            // subscriber as a NullPointerException error instead of an item.
            return result.getData();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static String emptyToNull(String s) {
        // Turns an empty string into null so that Retrofit leaves the parameter out instead of
        // sending an empty value.
        return TextUtils.isEmpty(s) ? null : s;
    }
}
