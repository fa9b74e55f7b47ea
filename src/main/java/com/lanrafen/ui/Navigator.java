/*
 * Turns the app's entries into screen starts. Every route goes through start, which adds the
 * new-task flag when the context is not an Activity, so routes also work from an application
 * context. Web routes append a path to WEB_BASE and open the result in CommonWebViewActivity, and
 * the textbook routes build a file URI inside the book's download folder. jumpByClickType maps a
 * type string sent by the server to one of these routes and does nothing for any type it doesn't
 * list.
 */
package com.lanrafen.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lanrafen.bean.Book;
import com.lanrafen.config.AppConfig;
import com.lanrafen.ui.activity.BookListActivity;
import com.lanrafen.ui.activity.BookShowActivity;
import com.lanrafen.ui.activity.CommonWebViewActivity;
import com.lanrafen.ui.activity.EllaMainActivity;
import com.lanrafen.ui.activity.LoginWithSmsActivity;
import com.lanrafen.ui.activity.RealNameAuthActivity;
import com.lanrafen.ui.activity.VideoActivity;
import com.lanrafen.ui.aiwriting.WritingContentActivity;
import com.lanrafen.ui.aiwriting.WritingMainActivity;
import com.lanrafen.ui.course.activity.CibnPlayActivity;
import com.lanrafen.utils.BookUtils;

import java.io.File;

/**
 * Where each entry of the app leads: its screens, and the app's web pages (AppConfig.WEB_BASE
 * plus a path) in CommonWebViewActivity.
 */
public class Navigator {
    /**
     * Compared ignoring case in go2CourseDetailPlay, so "CIBN" and "cibn" both start the course
     * player.
     */
    public static final String COURSE_TYPE_CIBN = "cibn";

    private static void start(Context context, Intent intent) {
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context,
        // while an Activity starts it in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void go2Web(Context context, String title, String path) {
        // WEB_BASE already ends with "/", so the paths given here start without one.
        start(context, CommonWebViewActivity.getInitIntent(context, title, AppConfig.WEB_BASE + path, true, true));
    }

    public static void go2RealNameAuthActivity(Context context) {
        start(context, new Intent(context, RealNameAuthActivity.class));
    }

    public static void go2LoginWithSmsActivity(Context context) {
        start(context, new Intent(context, LoginWithSmsActivity.class));
    }

    public static void go2BookListActivity(Context context) {
        start(context, new Intent(context, BookListActivity.class));
    }

    public static void go2BookShow(Context context, Book book) {
        start(context, BookShowActivity.getIntent(context, book));
    }

    public static void go2Textvideo(Context context, Book book) {
        start(context, VideoActivity.getInitIntent(context, book));
    }

    public static void go2CourseDetailPlay(Context context, String courseType, long courseId) {
        // Any other course type, null included, starts nothing and shows no message.
        if (COURSE_TYPE_CIBN.equalsIgnoreCase(courseType)) {
            start(context, CibnPlayActivity.getInitIntent(context, courseId));
        }
    }

    /** A page of the downloaded textbook (BookUtils.getLocalDir). */
    private static void go2LocalTextbook(Context context, Book book, String page) {
        // Uri.fromFile builds a file URI with its path encoded, so the web screen loads the
        // downloaded files themselves instead of a server page.
        start(context, CommonWebViewActivity.getInitIntent(context, book.getName(),
                Uri.fromFile(new File(BookUtils.getLocalDir(book.getObjectId()), page)).toString(), true, true));
    }

    /** The downloaded textbook: its index page. */
    public static void go2TempTextbook(Context context, Book book) {
        go2LocalTextbook(context, book, "index.html");
    }

    /** The downloaded textbook's old edition: old/index.html. */
    public static void go2TextbookOld(Context context, Book book) {
        // Resolves inside the same book folder as index.html, in its old subfolder.
        go2LocalTextbook(context, book, "old/index.html");
    }

    public static void go2WritingMainActivity(Context context) {
        start(context, new Intent(context, WritingMainActivity.class));
    }

    public static void go2WritingContentActivity(Context context, String title, String prompt) {
        // The title and prompt travel as the extras "title" and "prompt", so
        // WritingContentActivity has to read them under these keys.
        start(context, new Intent(context, WritingContentActivity.class)
                .putExtra("title", title).putExtra("prompt", prompt));
    }

    public static void go2ellaMainActivity(Context context) {
        start(context, new Intent(context, EllaMainActivity.class));
    }

    public static void go2ToolActivity(Context context) {
        go2Web(context, "工具", "tool");
    }

    public static void go2feedback(Context context) {
        go2Web(context, "意见反馈", "feedback");
    }

    public static void go2VipInfoActivity(Context context) {
        go2Web(context, "会员", "vip");
    }

    public static void go2store(Context context) {
        go2Web(context, "商城", "store");
    }

    public static void go2courseActivity(Context context) {
        go2Web(context, "课程", "course");
    }

    public static void go2LearningKitActivity(Context context) {
        go2Web(context, "学习包", "learningKit");
    }

    public static void go2testPaperActivity(Context context) {
        go2Web(context, "试卷", "testPaper");
    }

    public static void go2HandWritingActivity(Context context) {
        go2Web(context, "手写练习", "handWriting");
    }

    public static void go2CourseSearch(Context context, String keyword) {
        // A null keyword becomes an empty one, and Uri.encode escapes spaces and non-ASCII text,
        // so "a b" becomes "a%20b".
        go2Web(context, "课程搜索", "courseSearch?keyword=" + Uri.encode(keyword == null ? "" : keyword));
    }

    /** The word or sentence list of a book (type "word" or "sentence"), or of all books. */
    public static void go2TextbookWordList(Context context, Book book, String type) {
        // Only "sentence" gets the sentence-list title, and any other type gets the word-list
        // title. Example: type "word" with a book whose objectId is "b1" gives
        // "wordList?type=word&bookId=b1"; with a null book the bookId part is left out.
        go2Web(context, "sentence".equals(type) ? "句子表" : "单词表",
                "wordList?type=" + type + (book == null ? "" : "&bookId=" + book.getObjectId()));
    }

    /**
     * A tip's or banner's destination: a web url opens in the web page screen, otherwise the type
     * names a route and the params carry its argument.
     */
    public static void jumpByClickType(Context context, String clickType, String clickParams) {
        // A null or empty type does nothing.
        if (TextUtils.isEmpty(clickType)) {
            return;
        }
        // Checked before the switch, so any value starting with "http" (including "https") is used
        // as the url itself and clickParams is ignored.
        if (clickType.startsWith("http")) {
            start(context, CommonWebViewActivity.getInitIntent(context, "", clickType, true, true));
            return;
        }
        switch (clickType) {
            case "web":
                // For "web", the url comes from clickParams instead, and the title is empty.
                start(context, CommonWebViewActivity.getInitIntent(context, "", clickParams, true, true));
                break;
            case "bookList":
                go2BookListActivity(context);
                break;
            case "writing":
                go2WritingMainActivity(context);
                break;
            case "ella":
                go2ellaMainActivity(context);
                break;
            case "login":
                go2LoginWithSmsActivity(context);
                break;
            case "realNameAuth":
                go2RealNameAuthActivity(context);
                break;
            case "tool":
                go2ToolActivity(context);
                break;
            case "feedback":
                go2feedback(context);
                break;
            case "vip":
                go2VipInfoActivity(context);
                break;
            case "store":
                go2store(context);
                break;
            case "course":
                go2courseActivity(context);
                break;
            case "learningKit":
                go2LearningKitActivity(context);
                break;
            case "testPaper":
                go2testPaperActivity(context);
                break;
            case "handWriting":
                go2HandWritingActivity(context);
                break;
            // Only this route passes clickParams on; the other named routes take no argument.
            case "courseSearch":
                go2CourseSearch(context, clickParams);
                break;
            // Any type not listed here does nothing.
            default:
                break;
        }
    }
}
