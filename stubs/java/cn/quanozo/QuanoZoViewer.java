package cn.quanozo;

import android.app.Activity;
import android.content.res.AssetManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.quanozo.lib.Cocos2dxHelper;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ZipUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * Stand-in for the picture-book viewer (a native renderer library that is not served). It asks
 * the picture-book server for the read permission and a book's files, downloads them into the
 * book's folder with progress, shows a book's pages (page/page1, page/page2, ... under Iphone1334
 * or Iphone2208) as text in its container, turns them and unpacks plain zips. Renderer settings
 * are taken and dropped. Network answers come on a worker thread, as from the native viewer.
 */
public class QuanoZoViewer {
    private static String domainUrl = "https://api.learning-app.example/";
    private static BookViewerCallback callback;
    private static String bookPath;
    private static String sign;
    private static String deviceCode;
    private static int startPage;
    private static volatile boolean stopped;
    private static TextView pageView;
    private static int pages;
    private static int currentPage;
    private static byte playMode;

    public static void initLib(Activity activity) {
        Cocos2dxHelper.sActivity = activity;
    }

    public static void initJNI(Activity activity, AssetManager assets) {
    }

    public static void initResource(int width, int height, float aspectRatio) {
    }

    public static void setResolutionPolicy(String policy) {
    }

    public static void setPreloadMode(byte mode) {
    }

    public static void setDeviceMemorySize(float size) {
    }

    public static void setServerMode(int linkMode) {
    }

    public static void setUserDataInfomation(String userInfo) {
    }

    public static void setLaunchLogoPath(String path, float top, float right, float bottom, float left) {
    }

    public static void setReadBookZipType(byte type) {
    }

    public static void setDrawFilePath(String path) {
    }

    public static void setBookPath(String path, int page) {
        bookPath = path;
        startPage = page;
    }

    public static void setBookViewerCallback(BookViewerCallback viewerCallback) {
        callback = viewerCallback;
    }

    public static void setSign(String newSign) {
        sign = newSign;
    }

    public static void setDownloadDomainUrl(String url) {
        domainUrl = url.endsWith("/") ? url : url + "/";
    }

    /** Asks the server for the read permission of the book set with setBookPath. */
    public static void start(String code) {
        deviceCode = code;
        stopped = false;
        checkPermission();
    }

    /** Asks again with the current sign while a book is shown. */
    public static void updateReadPermission() {
        if (pageView != null) {
            checkPermission();
        }
    }

    private static void checkPermission() {
        BookViewerCallback cb = callback;
        String path = "picturebook/permission?bookCode=" + Uri.encode(bookCode()) + "&sign="
                + Uri.encode(sign) + "&deviceCode=" + Uri.encode(deviceCode);
        new Thread(() -> {
            String info = get(path);
            boolean granted = false;
            try {
                granted = new JSONObject(info).getInt("code") == 0;
            } catch (Exception ignore) {
            }
            cb.onViewerReadPermissionNotice(granted ? 11 : 12, info == null ? "联网超时" : info);
        }).start();
    }

    /** Downloads the book's files into a .part folder, then moves them into the book's folder. */
    public static void startDownload() {
        BookViewerCallback cb = callback;
        String code = bookCode();
        File dest = new File(bookPath);
        File part = new File(bookPath + ".part");
        new Thread(() -> {
            try {
                JSONArray files = new JSONObject(get("picturebook/files?bookCode=" + Uri.encode(code)))
                        .getJSONArray("data");
                for (int i = 0; i < files.length(); i++) {
                    if (stopped) {
                        return;
                    }
                    File file = new File(part, files.getString(i));
                    file.getParentFile().mkdirs();
                    try (InputStream in = open("files/picturebook/" + code + "/" + files.getString(i))) {
                        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                    cb.onBookDownloadProgress(100f * (i + 1) / files.length());
                }
                FileUtils.move(part, dest);
                cb.onBookDownloadFinish();
            } catch (Exception e) {
                cb.onStateCodeNotice(8);
            }
        }).start();
    }

    /** Stops the download running or the one that this start leads to. */
    public static void stopDownload() {
        stopped = true;
    }

    /** Orders a book for this device; the server's answer, or null without one. */
    public static String requestOrder(String bookCode, String bookGuid, String device) {
        return get("picturebook/order?bookCode=" + Uri.encode(bookCode) + "&bookGuid="
                + Uri.encode(bookGuid) + "&deviceCode=" + Uri.encode(device));
    }

    /**
     * Unpacks srcPath into its path without the extension; 0 on success. This stand-in reads
     * plain zips, so the key is not used.
     */
    public static int decompressFile(String srcPath, String compressKey) {
        try {
            List<File> files = ZipUtils.unzipFile(srcPath, srcPath.substring(0, srcPath.lastIndexOf('.')));
            return files != null && !files.isEmpty() ? 0 : 1;
        } catch (Exception e) {
            return 1;
        }
    }

    /** Shows the book in the reader's container, with the callback's HUD over it. */
    public static void attachView(ViewGroup container) {
        pageView = new TextView(container.getContext());
        pageView.setGravity(Gravity.CENTER);
        pageView.setTextSize(24);
        container.addView(pageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        callback.getHudView(container);
        pages = 0;
        while (pageFile(pages + 1).exists()) {
            pages++;
        }
        if (pages == 0) {
            callback.onStateCodeNotice(3);
            return;
        }
        currentPage = Math.max(1, Math.min(startPage, pages));
        showPage();
        callback.onViewerNotice(0);
        callback.onStateCodeNotice(0);
    }

    public static void endBookViewer() {
        pageView = null;
        pages = 0;
        currentPage = 0;
        playMode = 0;
        Activity activity = Cocos2dxHelper.sActivity;
        Cocos2dxHelper.sActivity = null;
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public static int getCurrentPage() {
        return currentPage;
    }

    public static int getBookPages() {
        return pages;
    }

    public static boolean isLastPage() {
        return pages > 0 && currentPage == pages;
    }

    public static void gotoPage(int page) {
        if (page >= 1 && page <= pages) {
            currentPage = page;
            showPage();
        }
    }

    public static void pageUp() {
        gotoPage(currentPage - 1);
    }

    public static void pageDown() {
        if (isLastPage()) {
            callback.onBookEnd();
        } else {
            gotoPage(currentPage + 1);
        }
    }

    /** Pausing stops the book's sound, resuming plays it again. */
    public static void pause() {
        callback.onViewerNotice(5);
    }

    public static void resume() {
        callback.onViewerNotice(6);
    }

    public static byte getBookPlayMode() {
        return playMode;
    }

    public static void setBookPlayMode(byte mode) {
        playMode = mode;
    }

    private static void showPage() {
        String text = "";
        try {
            text = new String(Files.readAllBytes(pageFile(currentPage).toPath()), StandardCharsets.UTF_8);
        } catch (Exception ignore) {
        }
        pageView.setText(text + "\n\n" + currentPage + " / " + pages);
        callback.isViewerReady(true);
    }

    private static File pageFile(int page) {
        File dir = new File(bookPath, "Iphone1334");
        if (!dir.exists()) {
            dir = new File(bookPath, "Iphone2208");
        }
        return new File(dir, "page" + File.separator + "page" + page);
    }

    private static String bookCode() {
        return new File(bookPath).getName();
    }

    private static InputStream open(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(domainUrl + path).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        return connection.getInputStream();
    }

    private static String get(String path) {
        try (InputStream in = open(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
