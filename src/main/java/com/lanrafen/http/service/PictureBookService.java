package com.lanrafen.http.service;

import com.lanrafen.bean.PictureBook;
import com.lanrafen.http.ApiResult;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;

/** The picture books (read with the picture-book SDK). */
public interface PictureBookService {
    @GET("tbook/v1/pictureBook/list")
    Observable<ApiResult<List<PictureBook>>> getPictureBookList();
}
