/*
 * Reads and writes app flags and video list choices in the private "settings" SharedPreferences
 * file. Writes use apply, so the in-memory value changes at once and the disk write is queued.
 * Flags are stored as booleans and a grade is stored by its id. The publisher and the per-book
 * video history go through the shared Gson as JSON strings.
 */
package com.lanrafen.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;
import com.lanrafen.bean.BookVideoHistory;
import com.lanrafen.bean.Grade;
import com.lanrafen.bean.Publisher;
import com.lanrafen.http.HttpServiceGenerator;

/**
 * The app's saved settings and flags.
 */
public class SharePreferencesUtils {
    private static final String KEY_REAL_NAME_AUTH = "real_name_auth";
    private static final String KEY_AI_WRITING_TRY = "ai_writing_try";
    private static final String KEY_CLOSING_APP_DIALOG_SHOW = "closing_app_dialog_show";
    private static final String KEY_VIDEO_LIST_GRADE = "video_list_grade";
    private static final String KEY_VIDEO_LIST_PUBLISHER = "video_list_publisher";
    /**
     * A prefix: the book id is appended, giving one history entry per book, e.g. book 42 is stored
     * under book_video_history_42.
     */
    private static final String KEY_BOOK_VIDEO_HISTORY = "book_video_history_";

    /** The app's settings file (read anew each time: no copy outlives the app). */
    public static SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static void setRealNameAuth() {
        sp().edit().putBoolean(KEY_REAL_NAME_AUTH, true).apply();
    }

    public static boolean isRealNameAuth() {
        return sp().getBoolean(KEY_REAL_NAME_AUTH, false);
    }

    /** True once the one free AI writing try is spent. */
    public static boolean isAIWritingTry() {
        return sp().getBoolean(KEY_AI_WRITING_TRY, false);
    }

    public static void aiWritingTryUsed() {
        sp().edit().putBoolean(KEY_AI_WRITING_TRY, true).apply();
    }

    public static void saveCanClosingAppDialogShow(boolean canShow) {
        sp().edit().putBoolean(KEY_CLOSING_APP_DIALOG_SHOW, canShow).apply();
    }

    public static boolean canClosingAppDialogShow() {
        // Defaults to true, so the closing dialog keeps showing until false is saved.
        return sp().getBoolean(KEY_CLOSING_APP_DIALOG_SHOW, true);
    }

    /** The grade the video list chose last, else the first grade. */
    public static Grade getDefaultVideoListGrade() {
        // When nothing was saved, or the saved id is not among Grade.getAllList, the loop finds no
        // match and the first grade of that list is returned.
        String id = sp().getString(KEY_VIDEO_LIST_GRADE, null);
        for (Grade grade : Grade.getAllList()) {
            if (grade.getId().equals(id)) {
                return grade;
            }
        }
        return Grade.getAllList().get(0);
    }

    public static void saveVideoListGrade(Grade grade) {
        sp().edit().putString(KEY_VIDEO_LIST_GRADE, grade.getId()).apply();
    }

    /** The publisher the video list chose last, or null. */
    public static Publisher getDefaultVideoListPublisher() {
        // With nothing saved, Gson's fromJson is given null and returns null, which is how callers
        // see "no choice yet".
        return HttpServiceGenerator.GSON.fromJson(sp().getString(KEY_VIDEO_LIST_PUBLISHER, null), Publisher.class);
    }

    public static void saveVideoListPublisher(Publisher publisher) {
        sp().edit().putString(KEY_VIDEO_LIST_PUBLISHER, HttpServiceGenerator.GSON.toJson(publisher)).apply();
    }

    /** The video of the book watched last, or null. */
    public static BookVideoHistory getVideoHistory(String bookId) {
        return HttpServiceGenerator.GSON.fromJson(sp().getString(KEY_BOOK_VIDEO_HISTORY + bookId, null), BookVideoHistory.class);
    }

    public static void saveBookVideoHistory(String bookId, String videoId, int seekSecond) {
        // Overwrites the book's previous entry, so only the last video and its position in seconds
        // are kept.
        sp().edit().putString(KEY_BOOK_VIDEO_HISTORY + bookId, HttpServiceGenerator.GSON.toJson(new BookVideoHistory(videoId, seekSecond))).apply();
    }
}
