package org.quanozo.lib;

import android.app.Activity;

/**
 * Stand-in for the picture-book viewer's engine helper (a native renderer library that is not
 * served): it only holds the activity the viewer runs in.
 */
public class Cocos2dxHelper {
    public static Activity sActivity;
}
