/*
 * Writes timestamped lines to a log file under the app's files directory and assembles a one-off
 * device and app description. logAsync hands each message to a single-thread executor that runs
 * writeLog, which formats the line and passes it to writeFile to create the file and its folders
 * on demand before appending. deviceInfo is built during class initialization by calling the
 * private helpers that read the ROM, screen, CPU ABIs and package version; getRomInfo keeps its
 * result in RomDetector.romInfo for reuse. Because these static initializers call
 * AppContextUtils.getApplication(), the application must be reachable before this class is first
 * touched.
 */
package com.quanozo.saassdk.Utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.quanozo.saassdk.AppContextUtils;
import com.quanozo.saassdk.EllaReaderApi;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogUtils {
    public static final String fileSeparator = System.getProperty("file.separator");
    public static final String lineSeparator = System.getProperty("line.separator");

    /**
     * One worker thread runs tasks in submission order, so lines queued through logAsync keep
     * their order and their writes never overlap each other.
     */
    public static final ExecutorService logExecutor = Executors.newSingleThreadExecutor();
    /**
     * Resolved once at class load as <filesDir>/quanozo/quanozo.log, which needs the application
     * from AppContextUtils to exist by then.
     */
    public static final String logFilePath = AppContextUtils.getApplication().getFilesDir()
            + fileSeparator + "quanozo" + fileSeparator +
            "quanozo.log";

    /**
     * Created lazily on the first writeLog call and reused afterwards; SimpleDateFormat keeps
     * internal state, so sharing it relies on calls arriving from one thread such as the log
     * executor.
     */
    public static SimpleDateFormat dateFormat;

    /**
     * Produces lines of the form timestamp|info|TAG : message ending in the platform line
     * separator and appends them; the boolean from writeFile is ignored, so a failed write shows
     * only in writeFile's own logging.
     */
    public static void writeLog(String TAG, String message) {
        final Date now = new Date();
        if (dateFormat == null)
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        final String timeStr = dateFormat.format(now);
        final String content = timeStr + "|info|" + TAG + " : " + message + lineSeparator;
        writeFile(TextUtils.isEmpty(logFilePath) ? null : new File(logFilePath), content, true);
    }

    /**
     * 写入文件（如果文件/文件夹不存在，新创建）
     *
     * @param file    文件
     * @param content 写入内容
     * @param append  是否追加文件结尾
     * @return {@code true}: 写入成功<br>{@code false}: 写入失败
     */
    public static boolean writeFile(File file, String content, boolean append) {
        // A null file or null content fails at once without touching the disk.
        if (file == null || content == null) return false;
        boolean res = false;
        // An existing path counts only if it is a regular file; a directory at that path makes the
        // write fail.
        if (file.exists()) {
            if (file.isFile()) {
                res = true;
            }
        } else {
            File parentFile = file.getParentFile();
            // Missing parent folders are created; a parent that exists but is not a directory, a
            // failed mkdirs, or a path with no parent leaves res false.
            if (parentFile != null && (parentFile.exists() ? parentFile.isDirectory() : parentFile.mkdirs())) {
                try {
                    // createNewFile returns false if the file appeared between the exists check
                    // and this call, which also ends in failure below.
                    res = file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!res) {
            Log.e("FileIOUtils", "create file <" + file + "> failed.");
            return false;
        }
        BufferedWriter bw = null;
        try {
            // FileWriter uses the platform default charset; with append true the content goes
            // after existing text, otherwise the file is truncated first.
            bw = new BufferedWriter(new FileWriter(file, append));
            bw.write(content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing flushes the buffer, so the content reaches the file here; a close failure is
            // printed but does not change the true already chosen by the return.
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns at once; the line is written later on the executor thread, in call order.
     */
    public static void logAsync(final String TAG, final String message) {
        logExecutor.execute(() -> writeLog(TAG, message));
    }

    /**
     * Evaluated once when LogUtils is initialized, after the fields above, so ROM, device ID,
     * screen size and package version are captured at that moment and not refreshed.
     */
    public static final String deviceInfo = "\n************* QUANOZO ****************" +
            "\nRom Info           : " + getRomInfo() +
            "\nDevice Manufacturer: " + Build.MANUFACTURER +
            "\nDevice Model       : " + Build.MODEL +
            "\nDevice ID          : " + EllaReaderApi.getInstance().getDeviceId(AppContextUtils.getApplication()) +
            "\nScreen             : " + getScreenWidth() + " * " + getScreenHeight() +
            "\nDensity Dpi        : " + Resources.getSystem().getDisplayMetrics().densityDpi +
            "\nCPU_ABI            : " + Arrays.toString(getCpuAbis()) +
            "\nAndroid Version    : " + Build.VERSION.RELEASE +
            "\nAndroid SDK        : " + Build.VERSION.SDK_INT +
            "\nApp VersionName    : " + getAppVersionName() +
            "\nApp VersionCode    : " + getAppVersionCode() +
            "\n************* QUANOZO ****************";

    /**
     * 根据品牌和厂商识别ROM，结果缓存在RomDetector中
     */
    private static RomDetector.RomInfo getRomInfo() {
        // A cached RomInfo is returned as is; otherwise a fresh one is stored in
        // RomDetector.romInfo first and its fields are filled in place.
        RomDetector.RomInfo info = RomDetector.romInfo;
        if (info == null) {
            RomDetector.romInfo = new RomDetector.RomInfo();
            // Brand and manufacturer are lowercased and default to unknown when empty or when
            // reading them throws, so every isRom check receives non-null strings.
            String brand;
            try {
                String value = Build.BRAND;
                if (!TextUtils.isEmpty(value)) {
                    brand = value.toLowerCase();
                } else {
                    brand = "unknown";
                }
            } catch (Throwable e) {
                brand = "unknown";
            }
            String manufacturer = "unknown";
            try {
                String value = Build.MANUFACTURER;
                if (!TextUtils.isEmpty(value)) {
                    manufacturer = value.toLowerCase();
                }
            } catch (Throwable e) {
            }
            // Checks run in this order and the first match wins; each of these branches reads the
            // version from its own system property.
            if (RomDetector.isRom(brand, manufacturer, RomDetector.ROM_HUAWEI)) {
                RomDetector.romInfo.name = RomDetector.ROM_HUAWEI[0];
                String version = RomDetector.getRomVersion("ro.build.version.emui");
                // The value is split on underscore and the second part kept when there is one, so
                // X_10.0 becomes 10.0, while a value without underscore is kept whole.
                String[] parts = version.split("_");
                if (parts.length > 1) {
                    RomDetector.romInfo.version = parts[1];
                } else {
                    RomDetector.romInfo.version = version;
                }
            } else if (RomDetector.isRom(brand, manufacturer, RomDetector.ROM_VIVO)) {
                RomDetector.romInfo.name = RomDetector.ROM_VIVO[0];
                RomDetector.romInfo.version = RomDetector.getRomVersion("ro.vivo.os.build.display.id");
            } else if (RomDetector.isRom(brand, manufacturer, RomDetector.ROM_XIAOMI)) {
                RomDetector.romInfo.name = RomDetector.ROM_XIAOMI[0];
                RomDetector.romInfo.version = RomDetector.getRomVersion("ro.build.version.incremental");
            } else if (RomDetector.isRom(brand, manufacturer, RomDetector.ROM_OPPO)) {
                RomDetector.romInfo.name = RomDetector.ROM_OPPO[0];
                RomDetector.romInfo.version = RomDetector.getRomVersion("ro.build.version.opporom");
            } else if (RomDetector.isRom(brand, manufacturer, RomDetector.ROM_LEECO)) {
                RomDetector.romInfo.name = RomDetector.ROM_LEECO[0];
                RomDetector.romInfo.version = RomDetector.getRomVersion("ro.letv.release.version");
            } else if (RomDetector.isRom(brand, manufacturer, RomDetector.ROM_360)) {
                RomDetector.romInfo.name = RomDetector.ROM_360[0];
                RomDetector.romInfo.version = RomDetector.getRomVersion("ro.build.uiversion");
            } else if (RomDetector.isRom(brand, manufacturer, RomDetector.ROM_ZTE)) {
                RomDetector.romInfo.name = RomDetector.ROM_ZTE[0];
                RomDetector.romInfo.version = RomDetector.getRomVersion("ro.build.MiFavor_version");
            } else if (RomDetector.isRom(brand, manufacturer, RomDetector.ROM_ONEPLUS)) {
                RomDetector.romInfo.name = RomDetector.ROM_ONEPLUS[0];
                RomDetector.romInfo.version = RomDetector.getRomVersion("ro.rom.version");
            } else if (RomDetector.isRom(brand, manufacturer, RomDetector.ROM_NUBIA)) {
                RomDetector.romInfo.name = RomDetector.ROM_NUBIA[0];
                RomDetector.romInfo.version = RomDetector.getRomVersion("ro.build.rom.id");
            } else {
                // These brands set only the name, and all share one version lookup with no
                // brand-specific property.
                if (RomDetector.isRom(brand, manufacturer, RomDetector.ROM_COOLPAD)) {
                    RomDetector.romInfo.name = RomDetector.ROM_COOLPAD[0];
                } else if (RomDetector.isRom(brand, manufacturer, RomDetector.ROM_LG)) {
                    RomDetector.romInfo.name = RomDetector.ROM_LG[0];
                } else if (RomDetector.isRom(brand, manufacturer, RomDetector.ROM_GOOGLE)) {
                    RomDetector.romInfo.name = RomDetector.ROM_GOOGLE[0];
                } else if (RomDetector.isRom(brand, manufacturer, RomDetector.ROM_SAMSUNG)) {
                    RomDetector.romInfo.name = RomDetector.ROM_SAMSUNG[0];
                } else if (RomDetector.isRom(brand, manufacturer, RomDetector.ROM_MEIZU)) {
                    RomDetector.romInfo.name = RomDetector.ROM_MEIZU[0];
                } else if (RomDetector.isRom(brand, manufacturer, RomDetector.ROM_LENOVO)) {
                    RomDetector.romInfo.name = RomDetector.ROM_LENOVO[0];
                } else if (RomDetector.isRom(brand, manufacturer, RomDetector.ROM_SMARTISAN)) {
                    RomDetector.romInfo.name = RomDetector.ROM_SMARTISAN[0];
                } else if (RomDetector.isRom(brand, manufacturer, RomDetector.ROM_HTC)) {
                    RomDetector.romInfo.name = RomDetector.ROM_HTC[0];
                } else if (RomDetector.isRom(brand, manufacturer, RomDetector.ROM_SONY)) {
                    RomDetector.romInfo.name = RomDetector.ROM_SONY[0];
                } else if (RomDetector.isRom(brand, manufacturer, RomDetector.ROM_GIONEE)) {
                    RomDetector.romInfo.name = RomDetector.ROM_GIONEE[0];
                } else if (RomDetector.isRom(brand, manufacturer, RomDetector.ROM_MOTOROLA)) {
                    RomDetector.romInfo.name = RomDetector.ROM_MOTOROLA[0];
                } else {
                    // An unmatched device is named after its lowercased manufacturer, or unknown.
                    RomDetector.romInfo.name = manufacturer;
                }
                RomDetector.romInfo.version = RomDetector.getRomVersion("");
            }
            info = RomDetector.romInfo;
        }
        return info;
    }

    /**
     * Returns -1 when no WindowManager is available. From API 17 getRealSize reports the full
     * display including system bars; older versions fall back to getSize, which excludes decor
     * such as the navigation bar.
     */
    private static int getScreenWidth() {
        WindowManager wm = (WindowManager) AppContextUtils.getApplication().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point point = new Point();
        Display display = wm.getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }
        return point.x;
    }

    /**
     * Same lookup as getScreenWidth, returning the y size or -1.
     */
    private static int getScreenHeight() {
        WindowManager wm = (WindowManager) AppContextUtils.getApplication().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point point = new Point();
        Display display = wm.getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }
        return point.y;
    }

    /**
     * From API 21 the platform's ordered list of supported ABIs is returned; earlier versions give
     * CPU_ABI, adding CPU_ABI2 only when it is non-empty.
     */
    private static String[] getCpuAbis() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return Build.SUPPORTED_ABIS;
        }
        String abi2 = Build.CPU_ABI2;
        return !TextUtils.isEmpty(abi2) ? new String[]{Build.CPU_ABI, abi2} : new String[]{Build.CPU_ABI};
    }

    /**
     * Returns an empty string if the package lookup fails, otherwise the manifest versionName.
     */
    private static String getAppVersionName() {
        String versionName = "";
        try {
            PackageInfo packageInfo = AppContextUtils.getApplication().getPackageManager()
                    .getPackageInfo(AppContextUtils.getApplication().getPackageName(), 0);
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns -1 if the package lookup fails, otherwise the int versionCode field.
     */
    private static int getAppVersionCode() {
        int versionCode = -1;
        try {
            PackageInfo packageInfo = AppContextUtils.getApplication().getPackageManager()
                    .getPackageInfo(AppContextUtils.getApplication().getPackageName(), 0);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
