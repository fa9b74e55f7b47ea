package com.quanozo.saassdk;

/**
 * 下载回调, implemented by the SDK's caller. Every call comes on the main thread.
 */
public interface IDownloadListener {

    void onStart(String bookCode);

    /** progress: 0 to 100. */
    void onProgress(String bookCode, float progress);

    void onFinish(String bookCode);

    void onError(String bookCode, int code, String message);
}
