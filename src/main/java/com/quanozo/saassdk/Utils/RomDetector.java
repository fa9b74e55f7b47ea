/*
 * Matches a device's brand or manufacturer against fixed name lists and reads a ROM version from a
 * system property. isRom compares exactly and case-sensitively, so it only matches these lists
 * when given lowercase strings. getRomVersion falls back from the property to Build.DISPLAY and
 * then to the text "unknown".
 */
package com.quanozo.saassdk.Utils;

import android.os.Build;
import android.text.TextUtils;

import java.util.Arrays;

/**
 * ROM names by lowercased brand or manufacturer; the first of each list is the ROM's name.
 * LogUtils keeps what it finds in romInfo.
 */
public class RomDetector {
    public static final String[] ROM_HUAWEI = {"huawei", "honor"};
    public static final String[] ROM_VIVO = {"vivo"};
    public static final String[] ROM_XIAOMI = {"xiaomi", "redmi"};
    public static final String[] ROM_OPPO = {"oppo", "realme"};
    public static final String[] ROM_LEECO = {"leeco", "letv"};
    public static final String[] ROM_360 = {"360", "qiku"};
    public static final String[] ROM_ZTE = {"zte"};
    public static final String[] ROM_ONEPLUS = {"oneplus"};
    public static final String[] ROM_NUBIA = {"nubia"};
    public static final String[] ROM_COOLPAD = {"coolpad", "yulong"};
    public static final String[] ROM_LG = {"lg", "lge"};
    public static final String[] ROM_GOOGLE = {"google"};
    public static final String[] ROM_SAMSUNG = {"samsung"};
    public static final String[] ROM_MEIZU = {"meizu"};
    public static final String[] ROM_LENOVO = {"lenovo"};
    public static final String[] ROM_SMARTISAN = {"smartisan"};
    public static final String[] ROM_HTC = {"htc"};
    public static final String[] ROM_SONY = {"sony"};
    public static final String[] ROM_GIONEE = {"gionee", "amigo"};
    public static final String[] ROM_MOTOROLA = {"motorola"};

    public static RomInfo romInfo;

    public static boolean isRom(String brand, String manufacturer, String[] names) {
        // A match on either value counts: brand "redmi" against ROM_XIAOMI gives true whatever the
        // manufacturer is. A null argument matches no entry.
        return Arrays.asList(names).contains(brand) || Arrays.asList(names).contains(manufacturer);
    }

    /**
     * The system property of that name; an empty name or value gives the build's display id.
     */
    public static String getRomVersion(String propertyName) {
        String version = "";
        if (!TextUtils.isEmpty(propertyName)) {
            try {
                // Android's hidden SystemProperties.get(name, default) is reached by reflection.
                // Any failure, such as the class or method not being found, is swallowed and
                // leaves the version empty.
                version = (String) Class.forName("android.os.SystemProperties")
                        .getMethod("get", String.class, String.class).invoke(null, propertyName, "");
            } catch (Exception ignore) {
            }
        }
        if (TextUtils.isEmpty(version)) {
            version = Build.DISPLAY;
        }
        // Build.DISPLAY can itself be empty, hence the last fallback.
        return TextUtils.isEmpty(version) ? "unknown" : version;
    }

    public static class RomInfo {
        public String name;
        public String version;

        @Override
        public String toString() {
            return name + " " + version;
        }
    }
}
