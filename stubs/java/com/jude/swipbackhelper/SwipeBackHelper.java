package com.jude.swipbackhelper;

import android.app.Activity;

/**
 * Stand-in for SwipeBackHelper (com.jude:swipebackhelper, not served): the host has no edge
 * swipe gesture, so a page's swipe-back switch does nothing. Only the members the app calls.
 */
public class SwipeBackHelper {
    public static SwipeBackPage getCurrentPage(Activity activity) {
        return new SwipeBackPage();
    }

    public static class SwipeBackPage {
        public SwipeBackPage setSwipeBackEnable(boolean enable) {
            return this;
        }
    }
}
