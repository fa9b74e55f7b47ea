/*
 * Sends a plain-text ACTION_SEND through the system chooser. The text is the app name followed by
 * the "download" page under AppConfig.WEB_BASE.
 */
package com.lanrafen.utils;

import android.app.Activity;
import android.content.Intent;

import com.lanrafen.R;
import com.lanrafen.config.AppConfig;

/** Shares the app with the share targets the device has. */
public class ShareThirdParty {
    public static void show(Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + " " + AppConfig.WEB_BASE + "download");
        activity.startActivity(Intent.createChooser(send, "分享到"));
    }
}
