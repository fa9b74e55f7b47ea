package com.lanrafen.config;

/**
 * Switches of this build, and the base of the app's web pages.
 */
public class AppConfig {
    public static final String WEB_BASE = "https://api.learning-app.example/web/";

    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** True while an app store reviews this build: permission asks and AI entries stay hidden. */
    public boolean isAudit() {
        return false;
    }

    public boolean isHiddenTextbook() {
        return false;
    }

    public boolean isHuaweiPay() {
        return false;
    }
}
