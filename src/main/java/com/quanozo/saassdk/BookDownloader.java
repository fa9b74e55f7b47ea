/*
 * Forwards the viewer's download callbacks to one IDownloadListener, and each handler posts its
 * listener call to the main looper through mainHandler. A permission notice with code 11 sets
 * downloading and starts the download, then progress ticks and finish follow. Code 12, state codes
 * 8 to 10, finish, and stopDownload while downloading all end in resetState. resetState detaches
 * the listener, clears bookId and the flag, and later clears two flags on EllaReaderApi. The
 * INSTANCE in InstanceHolder supplies the bookId used in pause reports.
 */
package com.quanozo.saassdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.quanozo.BookViewerCallback;
import cn.quanozo.QuanoZoViewer;

import org.json.JSONException;
import org.json.JSONObject;

public class BookDownloader implements BookViewerCallback {
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public IDownloadListener listener;
    public String bookId;
    /**
     * Static and volatile, so the write on the viewer's thread is seen by stopDownload on
     * whatever thread each runs. It becomes true when the viewer starts the download and is
     * cleared by resetState.
     */
    public volatile static boolean downloading = false;


    /**
     * Holder idiom: INSTANCE is built when InstanceHolder is first touched. notifyPaused and
     * StopDownloadTask read bookId from it, not from the receiving object.
     */
    public static class InstanceHolder {
        public static final BookDownloader INSTANCE = new BookDownloader();
    }


    /**
     * Posted 500 ms after resetState; it writes the downloading field reached through
     * EllaReaderApi.getInstance().
     */
    public static void clearDownloadFlag() {
        EllaReaderApi.getInstance().downloading = false;
    }

    /**
     * Also posted 500 ms after resetState; EllaReaderController.onViewerReadPermissionNotice
     * clears the same requesting flag at once.
     */
    public static void clearLoadingFlag() {
        EllaReaderApi.getInstance().requesting = false;
    }

    /**
     * Before the viewer has started the download, it is not asked to stop. The listener still
     * gets the paused error and is detached. If stopping throws, state is reset without notifying
     * the listener.
     */
    public void stopDownload() {
        if (downloading) {
            try {
                QuanoZoViewer.stopDownload();
                // StopDownloadTask reports 1022 and then calls resetState(false), so a stop while
                // downloading also clears bookId and the flag.
                mainHandler.post(new StopDownloadTask(this));
            } catch (Throwable tr) {
                resetState(false);
                QuanoZoLauncher.logError("stopDownload", tr.getMessage());
            }
        } else {
            mainHandler.post(this::notifyPaused);
        }
    }

    /**
     * Only the listener is cleared here, while bookId and downloading keep their values.
     */
    private void notifyPaused() {
        IDownloadListener listener = this.listener;
        if (listener != null) {
            listener.onError(InstanceHolder.INSTANCE.bookId, 1022,
                    "下载已暂停");
        }
        this.listener = null;
    }


    /**
     * The listener is told first and state is reset after, inside one main-thread task, so onError
     * still sees bookId before resetState nulls it.
     */
    public final void postError(final int code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IDownloadListener listener = BookDownloader.this.listener;
                if (listener != null) {
                    listener.onError(bookId, code, message);
                }
                resetState(false);
            }
        });
    }


    /**
     * shouldFinish true skips releaseCocosActivity, the path taken after a finished download;
     * every error and stop path passes false. Fields clear at once, the EllaReaderApi flags only
     * after the two 500 ms delayed posts.
     */
    public void resetState(boolean shouldFinish) {
        if (!shouldFinish) {
            QuanoZoLauncher.releaseCocosActivity();
        }
        listener = null;
        bookId = null;
        downloading = false;
        mainHandler.postDelayed(BookDownloader::clearDownloadFlag, 500L);

        mainHandler.postDelayed(BookDownloader::clearLoadingFlag, 500L);
    }

    @Override
    public void isViewerReady(boolean readFinish) {

    }

    @Override
    public View getHudView(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void onPageStateNotice(int i, int i1) {

    }

    @Override
    public void onViewerReadPermissionNotice(int code, final String info) {
        QuanoZoLauncher.logInfo("MainActivity", "type=" + code + " onViewerReadPermissionNotice: " + info);
        if (code == 11) {
            // The flag is set before anything is posted, so stopDownload takes its stopping branch
            // from here on. onStart is only queued, so startDownload below may begin before the
            // listener hears onStart.
            downloading = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    IDownloadListener listener = BookDownloader.this.listener;
                    if (listener != null) {
                        listener.onStart(bookId);
                    }
                }
            });

            QuanoZoViewer.startDownload();
        } else if (code == 12) {


            // info may be JSON carrying remark; non-JSON input is swallowed and leaves remark
            // null. The fixed literal maps to 1020, anything else to 1021 with remark, or info
            // when remark is empty. Example: {"remark":"x"} gives 1021 with message x. Codes other
            // than 11 and 12 are ignored.
            mainHandler.post((new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        String remark = null;
                        try {
                            if (!TextUtils.isEmpty(info)) {
                                JSONObject jsonObject = new JSONObject(info);
                                remark = jsonObject.optString("remark");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.equals(info, "联网超时")) {
                            listener.onError(bookId, 1020, info);
                        } else {
                            listener.onError(bookId, 1021, TextUtils.isEmpty(remark) ? info : remark);
                        }
                    }
                    resetState(false);
                }
            }));

        }
    }

    @Override
    public void onSubtitleSelect(Object[] objects) {

    }

    @Override
    public void onSubtitleSplit(int i, int i1, Object[] objects, String s) {

    }

    @Override
    public void onSubtitleDeacon(String s) {

    }

    @Override
    public void onControllDeaconPlay() {

    }

    @Override
    public void onViewerNotice(int i) {

    }

    @Override
    public void onTipsEnable(boolean b) {

    }

    @Override
    public void onTipsShow(boolean b) {

    }

    @Override
    public void onMemoryOverflow() {

    }

    @Override
    public void onBookDownloadProgress(final float v) {
        QuanoZoLauncher.logInfo("TAG", "download progress:" + v);
        // Every progress tick sets the flag too, and v is forwarded unchanged.
        downloading = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IDownloadListener listener = BookDownloader.this.listener;
                if (listener != null) {
                    listener.onProgress(bookId, v);
                }
            }
        });
    }

    @Override
    public void onBookDownloadFinish() {

        QuanoZoLauncher.logInfo("TAG", "download finish");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IDownloadListener listener = BookDownloader.this.listener;
                if (listener != null) {
                    listener.onFinish(bookId);
                }
                // Passes true, so a completed download does not run releaseCocosActivity, unlike
                // the error paths.
                resetState(true);
            }
        });
    }

    @Override
    public void onStateCodeNotice(int code) {
        QuanoZoLauncher.logInfo("EllaReaderDownload", "onStateCodeNotice, state=" + code);
        // Only 8, 9 and 10 are handled, each ending in resetState through postError; 8 shares 1020
        // with the timeout case above. Other codes are only logged.
        if (code == 8) {
            postError(1020,
                    "书籍下载失败");
        } else if (code == 9) {
            postError(1024, "获取签名密钥失败");
        } else if (code == 10) {//流量订单
            postError(1025, "流量订单失败");
        }
    }

    @Override
    public void onClassModeResult(String[] strings) {

    }

    @Override
    public void onBookEnd() {

    }

    @Override
    public void onClassModeEnd() {

    }

}
