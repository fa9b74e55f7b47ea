package com.quanozo.saassdk;

/**
 * 请求订单的回调, implemented by the SDK's caller. Every call comes on the main thread.
 */
public interface IRequestListener {

    /** data: the order the server made, as JSON. */
    void onSuccess(String bookCode, String data);

    void onError(String bookCode, int code, String message);
}
