package cn.quanozo;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the picture-book viewer's callback interface (the viewer is a native renderer that
 * is not served). QuanoZoViewer calls it; the SDK implements it.
 */
public interface BookViewerCallback {

    /** The page is shown; called again after each page turn. */
    void isViewerReady(boolean readFinish);

    /** Views laid over the page in the reader's container. */
    View getHudView(ViewGroup container);

    /** 0 loaded, 5 audio stopped, 6 audio playing. */
    void onViewerNotice(int state);

    /** 11 granted, 12 refused; info is the server's answer or "联网超时". */
    void onViewerReadPermissionNotice(int code, String info);

    void onBookEnd();

    /** 0 to 100. */
    void onBookDownloadProgress(float progress);

    void onBookDownloadFinish();

    void onPageStateNotice(int i, int i1);

    /** 0 reader shown, 3 no pages, 8 download failed, 11 loading, 12 loaded. */
    void onStateCodeNotice(int state);

    void onClassModeResult(String[] strings);

    void onClassModeEnd();

    void onSubtitleSelect(Object[] objects);

    void onSubtitleSplit(int i, int i1, Object[] objects, String s);

    void onSubtitleDeacon(String s);

    void onControllDeaconPlay();

    void onTipsEnable(boolean b);

    void onTipsShow(boolean b);

    void onMemoryOverflow();
}
