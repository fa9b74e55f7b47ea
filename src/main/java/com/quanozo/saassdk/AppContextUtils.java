/*
 * Finds the running Application by reflection on android.app.ActivityThread, caches it in a static
 * field, and derives a per-install device code. getApplication tries three sources for the
 * ActivityThread in order: its static field, its currentActivityThread method, and then
 * getApplication on the result. After caching, it logs a process name taken from /proc, then
 * ActivityManager, then reflection, using the first that is not empty. getDeviceCode keeps an
 * AES-encrypted identifier in SharedPreferences and decrypts it on later calls. It returns a hash
 * built from a prefix, that identifier and the package name.
 */
package com.quanozo.saassdk;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.quanozo.saassdk.Utils.AesUtils;
import com.xsbase.utils.MD5Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;

public class AppContextUtils {
    /**
     * Cached application shared by every static method here. It is written only through
     * setApplication, which ignores null, so once set it is never cleared.
     */
    public static Application application;

    public static Application getApplication() {

        // Fast path: once an Application is cached, every later call skips the reflection and the
        // process-name logging below.
        if (application != null) {
            return application;
        }

        Application application = null;
        // An exception of the four caught reflection types is printed and leaves application null,
        // so the check below turns the failure into a NullPointerException instead of returning
        // null.
        try {
            application = getApplication(getActivityThread());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // setApplication ignores null. Because the fast path above already returned when the field
        // was set, the field is still null here after a failed lookup.
        setApplication(application);

        if (AppContextUtils.application == null)
            throw new NullPointerException("reflect failed.Please init(final Application app) active");

        //获取进程名
        int pid = android.os.Process.myPid();
        // The process name only feeds the log line below, and the first non-empty source wins. The
        // second and third sources call getApplication again, which now returns the cached value
        // at once instead of recursing.
        StringBuilder processName = new StringBuilder();
        String currentProcessName = readFile("/proc/" + pid + "/cmdline");
        if (!TextUtils.isEmpty(currentProcessName)) {
            processName.append(currentProcessName);
        } else {
            currentProcessName = getCurrentProcessName();
            if (!TextUtils.isEmpty(currentProcessName))
                processName.append(currentProcessName);
            else {
                currentProcessName = getCurrentProcessNameByReflect();
                // Appended even when empty, so the log may read only " reflect app success.".
                processName.append(currentProcessName);
            }
        }

        QuanoZoLauncher.logInfo("Utils", processName.append(" reflect app success.").toString());
        return AppContextUtils.application;
    }

    /**
     * Returns the trimmed first line of the file, or "" when the file cannot be opened or read or
     * has no line, because readLine then returns null and trim throws. Exceptions are printed, not
     * rethrown.
     */
    private static String readFile(String path) {
        String processName = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(new File(path)));
            String line = reader.readLine().trim();
            reader.close();
            processName = line;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;
    }

    /**
     * Returns the name of the ActivityManager entry whose pid matches this process. It returns ""
     * when the service is null, the list is null or empty, no entry matches, or anything throws.
     */
    private static String getCurrentProcessName() {
        String currentProcessName = "";
        // 通过ActivityManager的getRunningAppProcesses()方法
        try {
            ActivityManager am = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
                if (runningApps == null || runningApps.size() == 0) return "";
                for (ActivityManager.RunningAppProcessInfo runningApp : runningApps) {
                    // An entry with a matching pid but a null name is skipped, and the loop keeps
                    // looking.
                    if (runningApp.pid == android.os.Process.myPid() && runningApp.processName != null) {
                        currentProcessName = runningApp.processName;
                        break;
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return currentProcessName;
    }

    /**
     * Follows Application.mLoadedApk, then that object's mActivityThread, and calls getProcessName
     * on the result. Any failure in the chain is printed and yields "".
     */
    private static String getCurrentProcessNameByReflect() {
        String processName = "";
        try {
            Application app = getApplication();
            // getField finds only public fields, including inherited ones. The next two lookups
            // use getDeclaredField, which finds fields of any access declared on that exact class
            // but not inherited ones.
            Field loadedApkField = app.getClass().getField("mLoadedApk");
            loadedApkField.setAccessible(true);
            Object loadedApk = loadedApkField.get(app);
            Field activityThreadField = loadedApk.getClass().getDeclaredField("mActivityThread");
            activityThreadField.setAccessible(true);
            Object activityThread = activityThreadField.get(loadedApk);
            Method getProcessName = activityThread.getClass().getDeclaredMethod("getProcessName");
            processName = (String) getProcessName.invoke(activityThread);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;
    }

    /**
     * Returns the current ActivityThread, using the static method only when the field read yields
     * null or fails. It returns null if both fail, and each failure is logged.
     */
    public static Object getActivityThread() {
        Object activityThread = getActivityThreadInActivityThreadStaticField();
        if (activityThread != null) return activityThread;
        return getActivityThreadInActivityThreadStaticMethod();
    }

    /**
     * setAccessible lets the read succeed even if the field is not public, and get(null) works
     * because the field is static.
     */
    private static Object getActivityThreadInActivityThreadStaticField() {
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Field sCurrentActivityThreadField = activityThreadClass.getDeclaredField("sCurrentActivityThread");
            sCurrentActivityThreadField.setAccessible(true);
            return sCurrentActivityThreadField.get(null);
        } catch (Exception e) {
            QuanoZoLauncher.logError("UtilsActivityLifecycle", "getActivityThreadInActivityThreadStaticField: " + e.getMessage());
            return null;
        }
    }

    /**
     * getMethod finds only public methods; invoke(null) is used because currentActivityThread is
     * called as a static method.
     */
    private static Object getActivityThreadInActivityThreadStaticMethod() {
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Method sCurrentActivityThreadMethod = activityThreadClass.getMethod("currentActivityThread");
            return sCurrentActivityThreadMethod.invoke(null);
        } catch (Exception e) {
            QuanoZoLauncher.logError("UtilsActivityLifecycle", "getActivityThreadInActivityThreadStaticMethod: " + e.getMessage());
            return null;
        }
    }

    /**
     * Invokes getApplication on the given ActivityThread and casts the result, returning null when
     * it returns null. The listed reflection exceptions propagate to the caller, which prints
     * them.
     */
    private static Application getApplication(Object activityThread)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, ClassNotFoundException {

        Application app = null;
        Class activityThreadClass = Class.forName("android.app.ActivityThread");
        Object object = activityThreadClass.getMethod("getApplication").invoke(activityThread);
        if (object != null) {
            app = (Application) object;
        }
        return app;
    }

    /**
     * Only a null app is refused. The equals branch returns without change, and both other
     * branches assign, so in effect any non-null app replaces the cached one.
     */
    public static void setApplication(Application app) {
        if (app == null) {
            QuanoZoLauncher.logError("Utils", "app is null.");
            return;
        }
        if (application == null) {
            AppContextUtils.application = app;
        } else if (application.equals(app)) {
            return;
        } else {
            AppContextUtils.application = app;
        }
    }

    /**
     * Returns a hash of "ella_" + identifier + "_" + package name. A stored value is used when it
     * decrypts to non-empty text. Otherwise a new identifier comes from the android_id setting, or
     * from a random UUID when that setting is empty or equals one fixed excluded value, and it is
     * encrypted and stored.
     */
    public static String getDeviceCode(Context context) {
        StringBuilder androidCodeBuilder;
        String androidCode;
        androidCodeBuilder = new StringBuilder("ella_");
        SharedPreferences spPreferences = context.getSharedPreferences("ellaSdkSP", Context.MODE_PRIVATE);
        String deviceCodeStr = spPreferences.getString("ellaDeviceId", "");
        if (TextUtils.isEmpty(deviceCodeStr)) {
            deviceCodeStr = Settings.System.getString(context.getContentResolver(), "android_id");
            // A UUID string has 36 characters; removing its four dashes leaves a 32-character
            // identifier.
            if (TextUtils.isEmpty(deviceCodeStr) || TextUtils.equals("9774d56d682e549c", deviceCodeStr)) {
                deviceCodeStr = UUID.randomUUID().toString().replace("-", "");
            }

            // The key is rebuilt from KeyProvider on every call. The encrypt and decrypt branches
            // must use the same key, or a stored value stops decrypting and a new identifier is
            // generated.
            String key = KeyProvider.buildKey();
            String enc = null;
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, AesUtils.createAesKey(key));
                // Stored as Base64 with NO_WRAP, the same flag the decrypt branch uses to decode.
                enc = Base64.encodeToString(cipher.doFinal(deviceCodeStr.getBytes(AesUtils.UTF8_CHARSET)), Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("EllaReaderUtils", "EllaReaderUtils" + e);
            }
            // If encryption failed, enc is null, and putString with null removes the key. The next
            // call then takes this first-run branch again, while this call still returns a code
            // from the plain identifier.
            spPreferences.edit().putString("ellaDeviceId", enc).apply();
        } else {
            String key = KeyProvider.buildKey();
            try {
                // A Base64 or decrypt failure sets the identifier to null so that the branch below
                // replaces it.
                byte[] encrypted = Base64.decode(deviceCodeStr, Base64.NO_WRAP);
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, AesUtils.createAesKey(key));
                deviceCodeStr = new String(cipher.doFinal(encrypted), AesUtils.UTF8_CHARSET);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("EllaReaderUtils", "EllaReaderUtils" + e);
                deviceCodeStr = null;
            }
            // Same generation path as the first-run branch. It also runs when decryption succeeded
            // but produced an empty string.
            if (TextUtils.isEmpty(deviceCodeStr)) {
                deviceCodeStr = Settings.System.getString(context.getContentResolver(), "android_id");
                if (TextUtils.isEmpty(deviceCodeStr) || TextUtils.equals("9774d56d682e549c", deviceCodeStr)) {
                    deviceCodeStr = UUID.randomUUID().toString().replace("-", "");
                }
                key = KeyProvider.buildKey();
                String enc = null;
                try {
                    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, AesUtils.createAesKey(key));
                    enc = Base64.encodeToString(cipher.doFinal(deviceCodeStr.getBytes(AesUtils.UTF8_CHARSET)), Base64.NO_WRAP);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("EllaReaderUtils", "EllaReaderUtils" + e);
                }
                spPreferences.edit().putString("ellaDeviceId", enc).apply();
            }
        }
        androidCodeBuilder.append(deviceCodeStr).append("_").append(context.getPackageName());
        androidCode = androidCodeBuilder.toString();
        // Because the package name is part of the hashed text, the same identifier under another
        // package name yields a different code.
        androidCode = MD5Utils.getStrMD5(androidCode);
        QuanoZoLauncher.logInfo("DeviceCode", "=androidCode=" + androidCode);
        return androidCode;
    }
}
