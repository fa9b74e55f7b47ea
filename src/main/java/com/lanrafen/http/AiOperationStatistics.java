package com.lanrafen.http;

import com.lanrafen.data.SimpleObserver2;
import com.lanrafen.http.service.ChatMessageService;

import io.reactivex.schedulers.Schedulers;

/**
 * Counts the use of the AI services on the app server.
 */
public class AiOperationStatistics {

    public void chat() {
        HttpServiceGenerator.createService(ChatMessageService.class)
                .statistics("chat")
                .subscribeOn(Schedulers.io())
                .subscribe((SimpleObserver2<ApiResult>) result -> {
                });
    }
}
