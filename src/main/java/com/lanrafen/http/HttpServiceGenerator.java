/*
 * Builds a single Retrofit instance for the app server, which reads JSON through the shared Gson
 * and returns RxJava 2 Observables. createService returns interfaces whose relative paths resolve
 * against BASE_URL. GSON is public so that stored data such as UserData's JSON uses the same date
 * format as the network answers.
 */
package com.lanrafen.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpServiceGenerator {
    public static final String BASE_URL = "https://api.learning-app.example/";

    /** Dates travel as "yyyy-MM-dd HH:mm:ss". */
    public static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    private static final Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build();

    public static <T> T createService(Class<T> serviceClass) {
        return retrofit.create(serviceClass);
    }
}
