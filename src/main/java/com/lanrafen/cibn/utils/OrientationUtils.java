package com.lanrafen.cibn.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.lanrafen.cibn.CustomCIBNVideoPlayer;

/**
 * While enabled, turns the screen with the device: held sideways it goes landscape, upright
 * portrait (the activity then tells the player of the new configuration).
 */
public class OrientationUtils {
    private final OrientationEventListener listener;

    public OrientationUtils(Activity activity, CustomCIBNVideoPlayer player) {
        listener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                if ((degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300)) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (degrees >= 0 && (degrees < 30 || degrees > 330)) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        };
    }

    public void setEnable(boolean enable) {
        if (enable) {
            listener.enable();
        } else {
            listener.disable();
        }
    }

    public void releaseListener() {
        listener.disable();
    }
}
