/*
 * Public entry point of a book reader SDK, kept as one shared instance. It holds configuration
 * (storage root, launch logo, link and download modes, domain) and turns download, read and
 * decompress calls into checked requests to QuanoZoLauncher and QuanoZoViewer. startDownload and
 * requestOrder run on the main thread, startReader runs its checks on the single executor and then
 * posts the open to the main thread, and decompression runs on the pool. The downloading and
 * requesting flags reject overlapping requests; apart from setRequesting, this class only ever
 * sets them to true. Every listener call made here is posted to the main thread.
 */
package com.quanozo.saassdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.quanozo.QuanoZoViewer;

import com.quanozo.saassdk.Utils.LogUtils;

import java.io.File;
import java.io.Serializable;

public final class EllaReaderApi {

    /**
     * Copied unchanged into each launch bundle.
     */
    public int linkMode = 0;
    /**
     * Set together with launchLogoConfig by setLaunchLogoPath. Both stay null until then and go
     * into the bundle even when null.
     */
    public String launchLogoPath;
    public LaunchLogoConfig launchLogoConfig;
    public File rootPath;
    public String customDomainUrl;
    /**
     * With mode 0, a book counts as downloaded only when its index, first page and md5 files
     * exist. Any other value accepts json.txt or the zip file. Default 1.
     */
    public byte downloadZipMode = 1;
    public Context context;
    /**
     * Time of the last start that passed the 1000 ms check. It starts at 0, so the first read
     * always passes that check.
     */
    public long lastReaderStartTime;
    public boolean initialized;
    /**
     * Read before opening a reader but never written in this class.
     */
    public boolean readerActive;
    /**
     * volatile because downloadBook writes the flags on the main thread while startReaderChecked
     * reads them on the single executor.
     */
    public volatile boolean downloading;
    public volatile boolean requesting;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EllaReaderApi getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Sets a static flag on QuanoZoLauncher, so it can be called before init.
     */
    public static void isDebug(boolean isDebug) {
        QuanoZoLauncher.debugEnabled = isDebug;
    }

    /**
     * 初始化方法
     *
     * @param context applicationContext
     */
    public void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("EllaReaderApi init error: context should not be null");
        }
        // Only the application context is kept, so an Activity passed here is not held by the
        // shared instance.
        this.context = context.getApplicationContext();
        // A path set with setRootPath before init is kept. Otherwise the default is
        // files/quanozo.
        if (rootPath == null) {
            rootPath = new File(this.context.getFilesDir(), "quanozo");
        }
        if (!rootPath.exists()) {
            rootPath.mkdirs();
        }
        initialized = true;
    }

    /**
     * 自定义绘本资源存放路径, 默认存放路径: data/data/packagename/files/quanozo
     *
     * @param rootPathString 绘本资源存放路径
     * @return {@link EllaReaderApi}
     */
    public EllaReaderApi setRootPath(String rootPathString) {
        // Empty input keeps the current root. A root set after init applies to all later
        // downloads, reads and checks, since they read rootPath each time.
        if (TextUtils.isEmpty(rootPathString)) {
            return this;
        }
        File file = new File(rootPathString);
        if (!file.exists()) {
            file.mkdirs();
        }
        rootPath = file;
        return this;
    }


    /**
     * define the custom domain name
     *
     * @param domain custom domain name
     * @return {@link EllaReaderApi}
     */
    public EllaReaderApi setCustomDomainUrl(String domain) {
        customDomainUrl = domain;
        return this;
    }

    /**
     * 获取沙盒中通过该sdk生成的路径
     *
     * @return {@link #rootPath}
     */
    public File getRootPath() {
        return rootPath;
    }

    /**
     * 获取此次加载绘本开屏页面的path，如果没设置会是null
     *
     * @return {@link #launchLogoPath}
     */
    public String getLaunchPath() {
        return launchLogoPath;
    }

    /**
     * 获取外链模式
     *
     * @return {@link #linkMode}
     */
    public int getLinkMode() {
        return linkMode;
    }

    /**
     * 获取绘本资源下载模式
     *
     * @return {@link #downloadZipMode}
     */
    public byte getDownloadZipMode() {
        return downloadZipMode;
    }


    /**
     * 获取sdk的版本号
     *
     * @return {@link String} version
     */
    public String getSdkVersion() {
        return "2.0.1";
    }

    /**
     * 获取Application Context
     *
     * @return {@link #context}
     */
    public Context getApplicationContext() {
        if (context == null) {
            throw new RuntimeException("please init sdk first!");
        } else return context;
    }

    /**
     * 获取自定义的绘本域名
     *
     * @return {@link #customDomainUrl}
     */
    public String getCustomDomainUrl() {
        return customDomainUrl;
    }

    /**
     * 获取设备标识
     *
     * @param context 上下文
     * @return 设备标识
     */
    public String getDeviceId(Context context) {
        // Uses the given context, not the stored one, so it works before init.
        return AppContextUtils.getDeviceCode(context);
    }


    /**
     * 设置开屏页面图片
     *
     * @param launchLogoPath 启动页面的path
     * @param marginLeftPixel 左边的安全区(单位:px)
     * @param marginTopPixel 上边的安全区(单位:px)
     * @param marginRightPixel 右边的安全区(单位:px)
     * @param marginBottomPixel 下边的安全区(单位:px)
     * @return {@link EllaReaderApi}
     */
    public EllaReaderApi setLaunchLogoPath(String launchLogoPath, float marginLeftPixel, float marginTopPixel, float marginRightPixel, float marginBottomPixel) {
        // An empty path leaves the previous path and margins unchanged. The margins reach the
        // bundle under the key launchBackGroundColor.
        if (TextUtils.isEmpty(launchLogoPath)) {
            return this;
        }
        this.launchLogoConfig = new LaunchLogoConfig(marginLeftPixel, marginTopPixel, marginRightPixel, marginBottomPixel);
        this.launchLogoPath = launchLogoPath;
        return this;
    }

    /**
     * 设置绘本外链模式
     *
     * @param linkMode 绘本外链模式
     * @return {@link EllaReaderApi}
     */
    public EllaReaderApi setLinkMode(int linkMode) {
        this.linkMode = linkMode;
        return this;
    }

    /**
     * 设置自动下载模式
     *
     * @param downloadZipMode 下载模式
     * @return {@link EllaReaderApi}
     */
    public EllaReaderApi setDownloadZipMode(int downloadZipMode) {
        // Narrowed to a byte, so values outside -128..127 wrap. For example, 256 becomes 0, which
        // checkIsDownloaded treats as the strict mode.
        this.downloadZipMode = (byte) downloadZipMode;
        return this;
    }

    /**
     * 下载绘本
     * 注意：必须init之后才能使用此方法
     *
     * @param activity 上下文
     * @param bookCode 绘本id
     * @param sign 签名
     * @param downloadListener 下载回调接口
     */
    public void startDownload(Activity activity, String bookCode, String sign, IDownloadListener downloadListener) {
        // Posted so that every download check and flag update runs on the main thread.
        AppExecutors.runOnMainThread(() -> downloadBook(bookCode, downloadListener, sign, activity));
    }

    /**
     * 请求订单
     *
     * @param activity Context
     * @param bookCode 绘本id
     * @param bookGuid 绘本sn
     * @param listener 请求回调参数
     */
    public void requestOrder(Activity activity, String bookCode, String bookGuid, IRequestListener listener) {
        mainHandler.post(new RequestOrderTask(this, listener, bookCode, activity, bookGuid));
    }

    /**
     * 打开绘本，纯阅读，不启动下载
     *
     * @param activity 上下文
     * @param bookCode 绘本的id
     * @param sign 签名
     * @param readListener 阅读绘本的回调
     */
    public void startReader(Activity activity, String bookCode, String sign, IEllaReaderUse readListener) {
        // The single executor runs read requests one at a time, so the interval and flag checks in
        // startReaderChecked see the calls in turn.
        AppExecutors.getInstance().singleExecutor.execute(() -> startReaderChecked(readListener, activity, bookCode, sign));
    }

    /**
     * 刷新token
     *
     * @param sign 签名
     */
    public void refreshReader(String sign) {
        QuanoZoViewer.setSign(sign);
        QuanoZoViewer.updateReadPermission();
    }


    /**
     * 解压绘本
     *
     * @param activity 上下文
     * @param srcPath 需要解压的源文件路径
     * @param compressKey 压缩包的key，用于解密解压
     * @param decompressionListener 解压缩结果回调
     */
    public void decompressionQuanoZo(Activity activity, String srcPath, String compressKey, IDecompressionListener decompressionListener) {
        // Decompression runs on the three-thread pool, so several archives can be unpacked at
        // once.
        AppExecutors.getInstance().poolExecutor.execute(() -> decompressBook(activity, srcPath, compressKey, decompressionListener));
    }

    /**
     * 停止下载
     */
    public void stopDownload() {
        BookDownloader.InstanceHolder.INSTANCE.stopDownload();
    }

    /**
     * 打开绘本
     *
     * @param bookCode 绘本的id
     * @param readListener 阅读绘本的回调
     */
    private void openReader(String bookCode, String sign, Activity activity,IEllaReaderUse readListener) {
        // Runs on the main thread after startReaderChecked has passed all its checks. Builds a
        // read bundle (isDownload false) and gives the activity, listener, bundle and book id to
        // the shared controller before starting the viewer. When called from startReaderChecked,
        // the null check below cannot fire, because that method returns earlier for a null
        // listener.
        requesting = true;
        Bundle bundle = buildBundle(context, bookCode, rootPath, sign, false);
        EllaReaderController controller = EllaReaderController.ReaderHolder.INSTANCE;
        QuanoZoLauncher.logInfo("EllaReaderControl", "Activity=" + activity + ", ellaReaderUse=" + readListener);
        if (readListener == null) {
            throw new IllegalArgumentException("IEllaReaderUse should not be null");
        }
        controller.pendingActivity = activity;
        controller.readerUse = readListener;
        controller.bundle = bundle;
        controller.bookId = bundle.getString("bookCode");
        QuanoZoLauncher.startBookViewer(activity, controller, bundle);
    }

    /**
     * 下载绘本
     *
     * @param bookCode 绘本的id
     * @param sign 签名
     * @param listener 下载回调
     */
    private void downloadBook(String bookCode, IDownloadListener listener, String sign, Activity activity) {
        // Checks run in this order: init (throws), already on disk (onFinish), empty bookCode or
        // sign (1023), a download in progress (1026), and any request in progress (1012). Because
        // the disk check comes first, a book already on disk reports onFinish even when sign is
        // empty.
        if (!initialized) {
            throw new RuntimeException("please init sdk first!");
        }
        if (checkIsDownloaded(bookCode, downloadZipMode)) {
            mainHandler.post(() -> listener.onFinish(bookCode));
            QuanoZoLauncher.logError("EllaReaderApi", "this book is download already");
            return;
        }
        if (TextUtils.isEmpty(bookCode) || TextUtils.isEmpty(sign)) {
            mainHandler.post(() -> listener.onError(bookCode, 1023, "bookCode and sign should not be null"));
            QuanoZoLauncher.logError("EllaReaderApi", "bookCode, sign should not be null");
            return;
        }
        if (downloading) {
            mainHandler.post(() -> listener.onError(bookCode, 1026, "book is being downloaded"));
            QuanoZoLauncher.logError("EllaReaderApi", "book is being downloaded");
            return;
        }

        if (requesting) {
            AppExecutors.runOnMainThread(() -> {
                listener.onError(bookCode, 1012, "The request is in progress,please try again later");
                QuanoZoLauncher.logError("EllaReaderApi", "The request is in progress,please try again later");
            });
            return;
        }

        // Both flags are set before the viewer starts, so another startDownload is rejected with
        // 1026 until downloading is cleared.
        downloading = true;
        requesting = true;
        BookDownloader downloader = BookDownloader.InstanceHolder.INSTANCE;
        downloader.bookId = bookCode;
        downloader.listener = listener;
        // isDownload true makes buildBundle take the aspect ratio from the device type instead of
        // from files on disk.
        Bundle bundle = buildBundle(context, bookCode, rootPath, sign, true);
        QuanoZoLauncher.startBookViewer(activity, downloader, bundle);
    }

    /**
     * 阅读绘本
     *
     * @param readListener 阅读绘本的回调
     * @param activity 阅读需要的上下文
     * @param bookCode 绘本id
     * @param sign 签名
     */
    private void startReaderChecked(IEllaReaderUse readListener, Activity activity, String bookCode, String sign) {
        // Runs on the single executor and rejects in this order: not initialized (throws on that
        // thread), null listener (only logged), null activity, empty bookCode, empty sign (1042),
        // not on disk (1043), a start within 1000 ms (1047), reader active (1042), and request in
        // progress (1012).
        if (!initialized) {
            throw new RuntimeException("please init sdk first!");
        }
        if (readListener == null) {
            Log.e("EllaReaderApi", "IEllaReaderUse should not be null");
            QuanoZoLauncher.logError("EllaReaderApi", "IEllaReaderUse should not be null");
            return;
        }
        if (activity == null) {
            AppExecutors.runOnMainThread(() -> {
                readListener.onError(1042, "context should not be null");
                QuanoZoLauncher.logError("EllaReaderApi", "context should not be null");
            });
            return;
        }
        if (TextUtils.isEmpty(bookCode)) {
            AppExecutors.runOnMainThread(() -> {
                readListener.onError(1042, "bookCode should not be null");
                QuanoZoLauncher.logError("EllaReaderApi", "bookCode should not be null");
            });
            return;
        }

        if (TextUtils.isEmpty(sign)) {
            AppExecutors.runOnMainThread(() -> {
                readListener.onError(1042, "sign should not be null");
                QuanoZoLauncher.logError("EllaReaderApi", "sign should not be null");
            });
            return;
        }

        if (!checkIsDownloaded(bookCode, downloadZipMode)) {
            AppExecutors.runOnMainThread(() -> {
                readListener.onError(1043, "the book:[" + bookCode + "] is not download, please download first");
                QuanoZoLauncher.logError("EllaReaderApi", "the book:[" + bookCode + "] is not download, please download first");
            });
            return;
        }

        long currentTime = System.currentTimeMillis();
        // Example: if the last accepted start was at 10,000 ms, a call at 10,800 has a difference
        // of 800 and is rejected with 1047, while one at 11,000 passes. The time is stored before
        // the later checks, so a start rejected as active or requesting still restarts the window.
        if (currentTime - lastReaderStartTime < 1000) {
            AppExecutors.runOnMainThread(() -> {
                readListener.onError(1047, "EllaReaderActivity start interval time too short");
                QuanoZoLauncher.logError("EllaReaderApi", "EllaReaderActivity start interval time too short");
            });
            return;
        }
        lastReaderStartTime = currentTime;

        if (readerActive) {
            AppExecutors.runOnMainThread(() -> {
                readListener.onError(1042, "EllaReaderActivity is active, should exit first...");
                QuanoZoLauncher.logError("EllaReaderApi", "EllaReaderActivity is active, should exit first...");
            });
            return;
        }
        // The stop request is sent even when the call is then rejected with 1012 below.
        BookDownloader.InstanceHolder.INSTANCE.stopDownload();
        if (requesting) {
            AppExecutors.runOnMainThread(() -> {
                readListener.onError(1012, "The request is in progress,please try again later");
                QuanoZoLauncher.logError("EllaReaderApi", "The request is in progress,please try again later");
            });
            return;
        }
        LogUtils.logAsync("EllaReaderApi", LogUtils.deviceInfo);
        LogUtils.logAsync("EllaReaderApi", "EllaReaderActivity start Read...");
        QuanoZoLauncher.logInfo("EllaReaderApi", "EllaReaderActivity start Read...");
        // Opening the reader is posted to the main thread, because this method runs on the single
        // executor. requesting is set first, so a download asked for meanwhile gets 1012.
        requesting = true;
        AppExecutors.runOnMainThread(() -> openReader(bookCode, sign, activity,readListener));
    }

    /**
     * 解压绘本资源
     *
     * @param activity 上下文
     * @param srcPath 压缩包路径
     * @param compressKey 压缩包的key
     * @param listener 监听回调接口
     */
    private void decompressBook(Activity activity, String srcPath, String compressKey, IDecompressionListener listener) {
        // Runs on the pool. A null listener does not stop the work: argument errors pass silently,
        // and a valid archive is still decompressed with its result dropped.
        if (activity == null || TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(compressKey)) {
            if (listener != null) {
                mainHandler.post(() -> listener.onFail(compressKey, "参数错误,context/srcPath/compressKey不能为空",
                        1030));
            }
            return;
        }
        File file = new File(srcPath);
        if (!file.exists()) {
            if (listener != null) {
                mainHandler.post(() -> listener.onFail(compressKey, "压缩包[" + srcPath + "]不存在",
                        1031));
            }
            return;
        }
        // Both library setup calls, using the activity and its assets, run before decompressFile
        // on every call.
        QuanoZoViewer.initLib(activity);
        QuanoZoViewer.initJNI(activity, activity.getAssets());

        int ret = QuanoZoViewer.decompressFile(srcPath, compressKey);
        if (listener == null) {
            return;
        }

        QuanoZoLauncher.logInfo("EllaReaderApi", "decompression ret=" + ret);
        QuanoZoLauncher.releaseCocosActivity();
        if (ret == 0) {
            // A return value of 0 counts as success. The output is taken to be the source path
            // without its last extension, so /sdcard/book.zip gives /sdcard/book. Whether that
            // directory exists is only logged before onSuccess.
            String destPath = srcPath.substring(0, srcPath.lastIndexOf("."));
            QuanoZoLauncher.logInfo("EllaReaderApi", "decompression dest=" + destPath
                    + ",file exist=" + new File(destPath).exists());
            mainHandler.post(() -> listener.onSuccess(compressKey, srcPath, new File(destPath)));
        } else {
            mainHandler.post(() -> listener.onFail(compressKey, "解压缩出错",
                    1032));
        }
    }

    /**
     * 设置请求状态
     */
    public static boolean setRequesting(EllaReaderApi api, boolean requesting) {
        // Static, and takes the instance explicitly. It returns the stored value so it can be used
        // inline.
        api.requesting = requesting;
        return requesting;
    }

    /**
     * 确定绘本是否被下载成功
     *
     * @return true 已下载
     */
    public boolean checkIsDownloaded(String bookCode, int mode) {
        // Looks for rootPath/bookCode/Iphone1334 and falls back to Iphone2208 when it is missing.
        // Mode 0 needs index.json, page/page1 and md5.json in that folder; any other mode accepts
        // json.txt there or rootPath/bookCode.zip. Example: with only rootPath/abc.zip present,
        // checkIsDownloaded("abc", 1) is true but mode 0 gives false.
        File iphone1334File = new File(rootPath+ File.separator+bookCode+File.separator , "Iphone1334");
        File iphone2208File = new File(rootPath+File.separator+bookCode+File.separator , "Iphone2208");
        if(!iphone1334File.exists()){
            iphone1334File = iphone2208File;
        }
        if(mode == 0){
            File indexJson = new File(iphone1334File, "index.json");
            File page1 = new File(iphone1334File, "page" + File.separator + "page1");
            File md5Json = new File(iphone1334File, "md5.json");
            return indexJson.exists() && page1.exists() && md5Json.exists();
        }else{
            File zipFile = new File(rootPath, bookCode + ".zip");
            File jsonFile = new File(iphone1334File,"json.txt");
            return jsonFile.exists() || zipFile.exists();
        }
    }


    /**
     * 构建启动绘本所需的参数
     */
    public final Bundle buildBundle(Context context, String bookCode, File rootPath, String sign, boolean isDownload) {
        // The aspect ratio is 2.0 if the Iphone2208 folder has json.txt, else 1.7777778 if the
        // Iphone1334 folder has one, else 0.
        File iphone1334File = new File(rootPath, File.separator+bookCode+File.separator + "Iphone1334");
        File iphone2208File = new File(rootPath, File.separator+bookCode+File.separator + "Iphone2208");
        File json2208File = new File(iphone2208File,"json.txt");
        float aspectRatio = 0;
        if(json2208File.exists()){
            aspectRatio = 2.0f;
        }else{
            File json1334File = new File(iphone1334File,"json.txt");
            if(json1334File.exists()){
                aspectRatio = 1.7777778f;
            }
        }

        if(aspectRatio == 0 || isDownload){
            // The return value is discarded; the next line reads QuanoZoLauncher.cachedDeviceType.
            // This branch replaces the ratio for every download and whenever neither json.txt was
            // found.
            QuanoZoLauncher.getDeviceType();
            if (TextUtils.equals(QuanoZoLauncher.cachedDeviceType, "Iphone2208")) {
                aspectRatio = 2.0f;
            }else{
                aspectRatio = 1.0f;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("bookPath", new File(rootPath, bookCode).getAbsolutePath());
        bundle.putString("launchLogoPath", launchLogoPath);
        bundle.putSerializable("launchBackGroundColor", launchLogoConfig);
        bundle.putString("bookCode", bookCode);
        bundle.putInt("page", 1);

        long memAvailable = MemInfo.readMemInfo("MemAvailable");
        // MemAvailable is used unless readMemInfo returns -1; in that case the fallback is 90% of
        // MemFree plus Cached, using integer division. Example: 1000 + 1001 = 2001, and 2001 * 9 /
        // 10 = 1800. The chosen value is then multiplied by 0.9 and divided by 1024 twice.
        float mem = (memAvailable == -1 ? (MemInfo.readMemInfo("MemFree") + MemInfo.readMemInfo("Cached")) * 9 / 10 : memAvailable) * 0.9f / 1024 / 1024;
        bundle.putFloat("memorySize", mem);
        int[] wh = QuanoZoLauncher.designSize;
        // The design size is computed once and kept on QuanoZoLauncher for later calls.
        if (wh == null) {
            if (TextUtils.equals(QuanoZoLauncher.getDeviceType(), "Iphone2208")) {
                QuanoZoLauncher.designSize = new int[]{2208, 1242};
            } else {
                QuanoZoLauncher.designSize = new int[]{1334, 750};
            }
            wh = QuanoZoLauncher.designSize;
        }
        bundle.putInt("width", wh[0]);
        bundle.putInt("height", wh[1]);

        bundle.putFloat("aspectRatio", aspectRatio);
        // Only ratios above 1.8 fix the width, so 2.0 gives FIXED_WIDTH while 1.7777778 and 1.0
        // give FIXED_HEIGHT.
        bundle.putString("resolutionPolicy", aspectRatio > 1.8f
                ? "FIXED_WIDTH" : "FIXED_HEIGHT");


        bundle.putByte("preloadMode", (byte) 0);
        bundle.putInt("linkMode", linkMode);
        bundle.putByte("downloadZipMode", downloadZipMode);
        // A JSON string with the package name, the signature MD5 from QuanoZoLauncher and the
        // sign. The sign is also stored under its own key below.
        bundle.putString("userInfo",
                String.format("{\"appPackage\":\"%s\", \"appSign\":\"%s\", \"sign\":\"%s\"}",
                        context.getPackageName(),
                        QuanoZoLauncher.getSignatureMd5(),
                        sign));
        bundle.putString("sign", sign);
        bundle.putString("downloadDomainUrl", customDomainUrl);
        return bundle;
    }


    /**
     * INSTANCE is created when this holder class is first initialized, which the JVM does once and
     * thread-safely.
     */
    public static class InstanceHolder {
        public static final EllaReaderApi INSTANCE = new EllaReaderApi();
    }

    /**
     * Serializable so that buildBundle can store it with putSerializable. It holds the four
     * margins exactly as passed in.
     */
    public static class LaunchLogoConfig implements Serializable {

        public float marginLeft;
        public float marginTop;
        public float marginRight;
        public float marginBottom;

        public LaunchLogoConfig(float marginLeft, float marginTop, float marginRight, float marginBottom) {
            this.marginLeft = marginLeft;
            this.marginTop = marginTop;
            this.marginRight = marginRight;
            this.marginBottom = marginBottom;
        }
    }
}
