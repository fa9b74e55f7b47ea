package com.lanrafen.data;

import com.lanrafen.bean.Publisher;

import java.util.List;

import io.reactivex.Observable;

/**
 * Lists the filters choose from, kept like BookData's lists.
 */
public class QueryData {
    /** The publishers under the app's publisher id. */
    public static Observable<List<Publisher>> getAllPublisherList(String publisherId, boolean refresh) {
        return BookData.keep("publishers " + publisherId, refresh, BookData.service.getAllPublisherList(publisherId));
    }
}
