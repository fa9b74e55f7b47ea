/*
 * Queued by BookDownloader.stopDownload after the viewer stops. It reports 1022 with the
 * singleton's bookId, then calls resetState(false), which also runs releaseCocosActivity.
 */
package com.quanozo.saassdk;

public class StopDownloadTask implements Runnable {
    public final BookDownloader owner;

    public StopDownloadTask(BookDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        IDownloadListener listener = owner.listener;
        if (listener != null) {
            listener.onError(BookDownloader.InstanceHolder.INSTANCE.bookId, 1022,
                    "下载已暂停");
        }
        owner.resetState(false);
    }
}
