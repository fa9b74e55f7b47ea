package com.quanozo.saassdk;

import android.content.Context;
import android.view.View;

/**
 * 阅读绘本的回调, implemented by the SDK's caller. Every call comes on the main thread.
 */
public interface IEllaReaderUse {

    /** Views laid over the reader page; null for none. */
    View genControlView(Context context);

    View genLoadingView(Context context);

    /** Margins of the logo, in dp. */
    int logoRightMargin();

    int logoTopMargin();

    /** The reader's controls, valid while the reader screen is open. */
    void onControllerReady(IEllaReaderControl control);

    /** Read permission granted; the reader screen starts on the first grant. */
    void onSuccess();

    void onViewerReady(boolean readFinish);

    void onLoadComplete(View controlView);

    void onReaderSuccess();

    void loadingBook();

    void loadingSuccess();

    void onProgressChanged(String bookCode, int currentPage, int totalPages);

    /** 513 or 514, see {@link IEllaReaderControl#setReadMode(int)}. */
    void onReaderModeChanged(int readMode);

    void onBookEnd();

    void onTryEnd();

    void onError(int code, String message);
}
