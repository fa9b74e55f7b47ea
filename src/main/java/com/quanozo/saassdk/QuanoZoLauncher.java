/*
 * Configures and launches the native book viewer from a Bundle of settings, and provides helpers
 * used around it: screen-shape classification, dp-to-pixel conversion, debug-gated logging and a
 * fingerprint of the app's signing certificate. State lives in public static fields: debugEnabled
 * switches the log helpers on, and cachedDeviceType holds the screen classification after it is
 * first computed.
 */
package com.quanozo.saassdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import cn.quanozo.BookViewerCallback;
import cn.quanozo.QuanoZoViewer;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.quanozo.lib.Cocos2dxHelper;

/**
 * BookViewer会话的启动及相关工具方法
 */
public class QuanoZoLauncher {

    /**
     * Defaults to false, so logError and logInfo stay silent until a caller sets it.
     */
    public static boolean debugEnabled;

    public static int[] designSize;

    /**
     * Clears the Cocos helper's static activity reference only while the reader controller is not
     * ready.
     */
    public static void releaseCocosActivity() {
        if (!EllaReaderController.ReaderHolder.INSTANCE.controllerReady) {
            Cocos2dxHelper.sActivity = null;
        }
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to nearest: density 2.75 and 10 dp
     * give 27.5 + 0.5 = 28.0, so 28 pixels.
     */
    public static int dpToPx(float dp) {
        return (int) (Resources.getSystem().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * Empty until getDeviceType first runs; after that it is returned without reading the display
     * again.
     */
    public static String cachedDeviceType;

    public static String getDeviceType() {
        // Comparing max*9 with min*16 in integers tests the 16:9 threshold without division and
        // for either orientation: 1080x1920 gives 17280 vs 17280, not greater, so normal;
        // 1080x2340 gives 21060 vs 17280, so Iphone2208.
        if (TextUtils.isEmpty(cachedDeviceType)) {
            int w, h;
            WindowManager wm = (WindowManager) AppContextUtils.getApplication().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            w = dm.widthPixels;
            h = dm.heightPixels;
            // 长宽比超过16:9时视为长屏设备
            cachedDeviceType = (Math.max(w, h) * 9 > Math.min(w, h) * 16 ? "Iphone2208" : "normal");
        }
        return cachedDeviceType;
    }

    /**
     * Missing Bundle keys come back as 0, 0f or null from the getters. initLib runs first, initJNI
     * only after the size, path, mode, callback and user settings are passed, and start runs last
     * with the device code.
     */
    public static void startBookViewer(Activity activity, BookViewerCallback callback, Bundle bundle) {
        QuanoZoViewer.initLib(activity);
        QuanoZoViewer.initResource(bundle.getInt("width"), bundle.getInt("height"), bundle.getFloat
                ("aspectRatio"));
        QuanoZoViewer.setResolutionPolicy(bundle.getString("resolutionPolicy"));
        QuanoZoViewer.setPreloadMode(bundle.getByte("preloadMode"));
        QuanoZoViewer.setDeviceMemorySize(bundle.getFloat("memorySize"));
        QuanoZoViewer.setBookPath(bundle.getString("bookPath"), bundle.getInt("page"));
        QuanoZoViewer.setServerMode(bundle.getInt("linkMode"));
        QuanoZoViewer.setBookViewerCallback(callback);
        QuanoZoViewer.setUserDataInfomation(bundle.getString("userInfo"));
        AssetManager assets = activity.getAssets();
        QuanoZoViewer.initJNI(activity, assets);
        //设置签名
        QuanoZoViewer.setSign(bundle.getString("sign"));

        //设置logo的path
        String launchLogoPath = bundle.getString("launchLogoPath");

        EllaReaderApi.LaunchLogoConfig configs = (EllaReaderApi.LaunchLogoConfig) bundle
                .getSerializable("launchBackGroundColor");
        // With a logo path but no config, all four margins fall back to 255f; with neither a path
        // nor a config, setLaunchLogoPath is not called at all.
        if (!TextUtils.isEmpty(launchLogoPath)) {
            if (configs != null)
                QuanoZoViewer.setLaunchLogoPath(launchLogoPath, configs.marginTop, configs.marginRight, configs.marginBottom, configs.marginLeft);
            else
                QuanoZoViewer.setLaunchLogoPath(launchLogoPath, 255f, 255f, 255f, 255f);
        } else {
            if (configs != null)
                QuanoZoViewer.setLaunchLogoPath("", configs.marginTop, configs.marginRight, configs.marginBottom, configs.marginLeft);
        }
        // 设置读本时候是否使用zip包
        QuanoZoViewer.setReadBookZipType(bundle.getByte("downloadZipMode"));
        String downloadDomainUrl = bundle.getString("downloadDomainUrl");
        // Without a non-empty domain no setDownloadDomainUrl call is made.
        if (!TextUtils.isEmpty(downloadDomainUrl)) {
            QuanoZoViewer.setDownloadDomainUrl(downloadDomainUrl);
        }

        // 设置读本时候画线数据的存储根路径
        QuanoZoViewer.setDrawFilePath(bundle.getString("bookPath") + File.separator + "draw");
        QuanoZoViewer.start(AppContextUtils.getDeviceCode(activity));
    }

    public static void logError(String TAG, String msg) {
        if (debugEnabled) Log.e(TAG, msg);
    }

    public static void logInfo(String TAG, String msg) {
        if (debugEnabled) Log.i(TAG, msg);
    }

    /**
     * Hashes only the first signing certificate with MD5 and formats the 16 digest bytes as
     * uppercase two-digit hex joined by colons, 47 characters in all. Returns null when the
     * package lookup fails or MD5 is unavailable.
     */
    public static String getSignatureMd5() {
        try {
            PackageInfo packageInfo = AppContextUtils.getApplication().getPackageManager()
                    .getPackageInfo(AppContextUtils.getApplication().getPackageName(),
                            PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            Signature sign = signs[0];
            byte[] signcode = sign.toByteArray();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(signcode);
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xFF maps a negative byte to 0-255, so byte -1 becomes FF instead
                // of sign-extended FFFFFFFF; a single digit such as A gets a leading 0 below.
                String hex = Integer.toHexString(digest[i] & 0xFF).toUpperCase(Locale.US);
                if (hex.length() == 1) {
                    stringBuilder.append("0");
                }
                stringBuilder.append(hex);
                if (i != digest.length - 1) {
                    stringBuilder.append(":");
                }
            }
            return stringBuilder.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
