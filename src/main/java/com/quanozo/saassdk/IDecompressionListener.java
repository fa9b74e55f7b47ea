package com.quanozo.saassdk;

import java.io.File;

/**
 * 解压缩结果回调, implemented by the SDK's caller. Every call comes on the main thread.
 */
public interface IDecompressionListener {

    void onSuccess(String compressKey, String srcPath, File destDir);

    void onFail(String compressKey, String message, int code);
}
