/*
 * Carries the arguments of one order request. run must only be called after the api is
 * initialized. It reads the device code on the calling thread and hands the blocking viewer call
 * to the pool, so the posting thread is not held.
 */
package com.quanozo.saassdk;

import android.app.Activity;
import android.text.TextUtils;

import cn.quanozo.QuanoZoViewer;

import org.json.JSONObject;

/**
 * Posted by requestOrder. The viewer asks the server for the book's order on a pool thread; the
 * answer reaches the listener on the main thread, a refusal or no answer as 1025 (流量订单失败).
 */
public class RequestOrderTask implements Runnable {
    public final EllaReaderApi api;
    public final IRequestListener listener;
    public final String bookCode;
    public final Activity activity;
    public final String bookGuid;

    public RequestOrderTask(EllaReaderApi api, IRequestListener listener, String bookCode, Activity activity, String bookGuid) {
        this.api = api;
        this.listener = listener;
        this.bookCode = bookCode;
        this.activity = activity;
        this.bookGuid = bookGuid;
    }

    @Override
    public void run() {
        // Fails fast, before any thread hop, when the SDK has not been initialized.
        if (!api.initialized) {
            throw new RuntimeException("please init sdk first!");
        }
        String deviceCode = AppContextUtils.getDeviceCode(activity);
        AppExecutors.getInstance().poolExecutor.execute(() -> {
            String info = QuanoZoViewer.requestOrder(bookCode, bookGuid, deviceCode);
            JSONObject json = null;
            // A null or non-JSON answer is only logged; json stays null and the error path below
            // handles it.
            try {
                json = new JSONObject(info);
            } catch (Exception e) {
                QuanoZoLauncher.logError("EllaReaderApi", "requestOrder: " + info);
            }
            // Both values are read on the pool thread, so the main thread only chooses. A data
            // object means success. Anything else (no JSON, no data key, or data that is not an
            // object) becomes error 1025, carrying the server's remark when it is non-empty.
            JSONObject data = json == null ? null : json.optJSONObject("data");
            String remark = json == null ? null : json.optString("remark");
            api.mainHandler.post(() -> {
                if (data != null) {
                    listener.onSuccess(bookCode, data.toString());
                } else {
                    listener.onError(bookCode, 1025, TextUtils.isEmpty(remark) ? "流量订单失败" : remark);
                }
            });
        });
    }
}
