/*
 * Tells whether this build's channel, read from the application's meta-data, is CHANNEL_HUAWEI.
 */
package com.lanrafen.config;

import android.content.Context;

public class UmengConfig {
    public static final String CHANNEL_HUAWEI = "huawei";

    /** The channel of this build, from the manifest's UMENG_CHANNEL meta-data. */
    public static boolean isHuaweiChannel(Context context) {
        try {
            android.os.Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA).metaData;
            // A missing meta-data bundle or key gives false. The comparison is case-sensitive, so
            // "Huawei" does not match.
            return metaData != null && CHANNEL_HUAWEI.equals(metaData.getString("UMENG_CHANNEL"));
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // If the package can't be found, the build is treated as some other channel.
            return false;
        }
    }
}
