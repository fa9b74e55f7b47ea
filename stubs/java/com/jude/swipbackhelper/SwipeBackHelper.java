package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.WeakHashMap;

/**
 * Stand-in for SwipeBackHelper (com.jude:swipebackhelper, not served): keeps each activity's
 * swipe-back switch; the host has no edge swipe gesture. Only the members the app calls.
 */
public class SwipeBackHelper {
    private static final WeakHashMap<Activity, SwipeBackPage> PAGES = new WeakHashMap<>();

    public static synchronized SwipeBackPage getCurrentPage(Activity activity) {
        SwipeBackPage page = PAGES.get(activity);
        if (page == null) {
            page = new SwipeBackPage();
            PAGES.put(activity, page);
        }
        return page;
    }

    public static class SwipeBackPage {
        boolean enable = true;

        public SwipeBackPage setSwipeBackEnable(boolean enable) {
            this.enable = enable;
            return this;
        }
    }
}
