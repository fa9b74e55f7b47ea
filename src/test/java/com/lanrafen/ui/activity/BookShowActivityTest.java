/*
 * Drives BookShowActivity, opened for a Book parsed from lenient JSON, through its layout, each
 * click target and the textbook download. The helpers open the screen and turn the next started
 * activity into one string of short class name, url extra and courseId extra, so each assertion
 * compares a whole destination. The download test swaps RxJava's io scheduler for a TestScheduler,
 * so the dialog steps finish before any download runs. It restores the scheduler afterwards.
 */
package com.lanrafen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.lanrafen.Host;
import com.lanrafen.R;
import com.lanrafen.bean.Book;
import com.lanrafen.bean.User;
import com.lanrafen.data.UserData;
import com.lanrafen.http.HttpServiceGenerator;
import com.lanrafen.ui.course.activity.CibnPlayActivity;
import com.lanrafen.utils.BookUtils;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The book detail screen (needs the stub server). */
@RunWith(RobolectricTestRunner.class)
public class BookShowActivityTest {
    /**
     * Prefix of each book's zip url. The test books' downUrl is this prefix, then the objectId,
     * then .zip.
     */
    static final String ZIP = "https://api.learning-app.example/files/textbook/";

    /**
     * The JSON in these tests uses unquoted keys and single-quoted strings, which this parse
     * accepts.
     */
    public static Book book(String json) {
        return HttpServiceGenerator.GSON.fromJson(json, Book.class);
    }

    /**
     * setup() runs create, start and resume, so the returned screen has its views bound and its
     * first loads started.
     */
    static BookShowActivity open(Book book) {
        return Robolectric.buildActivity(BookShowActivity.class,
                BookShowActivity.getIntent(RuntimeEnvironment.getApplication(), book)).setup().get();
    }

    /** The screen a click starts: its class and, for a web page, its url. */
    static String click(BookShowActivity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(); // lets ButterKnife's click debounce end
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A missing url prints as null and a missing courseId as 0. A video click therefore reads
        // as the class name, null, 101.
        return next.getComponent().getShortClassName() + " " + next.getStringExtra("url") + " " + next.getLongExtra("courseId", 0);
    }

    static boolean shown(BookShowActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsTheBookAndEveryClickLeadsOn() {
        // This book has a video, a zip and course 101. So the video buttons, the new-edition
        // button and the VIP banner show, and the 2024 mark stays gone.
        BookShowActivity a = open(book("{objectId:'pep-g1-chinese',name:'语文',gradeId:'1',gradeName:'一年级上册',hasVideo:true,"
                + "downUrl:'" + ZIP + "pep-g1-chinese.zip',courseType:'cibn',courseId:101,keyword:'语文'}"));
        assertEquals("语文\n一年级上册", a.tv_book_title.getText().toString());
        // The recommendation row shows only after its list loads, hence the wait before counting
        // its three items.
        assertTrue(Host.waitFor(() -> shown(a, R.id.ll_recommend_book_1)));
        assertEquals(3, a.rcv_recommend_book_1.getAdapter().getItemCount());
        assertTrue(shown(a, R.id.iv_vip_banner) && shown(a, R.id.btn_textvideo) && shown(a, R.id.btn_textbook_new));
        assertEquals(View.GONE, a.iv_2024.getVisibility());

        String web = "CommonWebViewActivity https://api.learning-app.example/web/";
        assertEquals(".ui.course.activity.CibnPlayActivity null 101", click(a, R.id.btn_textvideo));
        assertEquals(".ui.course.activity.CibnPlayActivity null 101", click(a, R.id.btn_textvideo_2));
        // The search url carries the book's keyword, percent-encoded as UTF-8.
        assertEquals(".ui.activity." + web + "courseSearch?keyword=%E8%AF%AD%E6%96%87 0", click(a, R.id.btn_recommend_video));
        assertEquals(".ui.activity." + web + "wordList?type=word&bookId=pep-g1-chinese 0", click(a, R.id.btn_word_list));
        assertEquals(".ui.activity." + web + "wordList?type=sentence&bookId=pep-g1-chinese 0", click(a, R.id.btn_sentence_list));
        assertEquals(".ui.activity." + web + "handWriting 0", click(a, R.id.btn_hand_write));
        assertEquals(".ui.activity." + web + "vip 0", click(a, R.id.iv_vip_banner));
        // No user is set in this test. The new-edition button leads to the SMS login screen and
        // finishes this one.
        assertEquals(".ui.activity.LoginWithSmsActivity null 0", click(a, R.id.btn_textbook_new));
        assertTrue(a.isFinishing());
    }

    @Test
    public void loggedInUserDownloadsTheTextbookThenOpensItsPages() {
        // A signed-in user with storage and audio permissions granted, so the textbook clicks
        // below reach the download dialogs.
        UserData.setCurrentUser(HttpServiceGenerator.GSON.fromJson("{objectId:'u1'}", User.class));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // A book with no video flag: the 2024 mark shows and the video button is hidden.
        BookShowActivity a = open(book("{objectId:'pep2024-g1-english',name:'英语',gradeId:'1',gradeName:'一年级上册',"
                + "downUrl:'" + ZIP + "pep2024-g1-english.zip'}"));
        assertTrue(shown(a, R.id.iv_2024) && !shown(a, R.id.btn_textvideo));

        TestScheduler io = new TestScheduler(); // the downloads wait for triggerActions
        // Every io scheduler RxJava asks for is now the test one until the reset in finally.
        // Without that reset, later tests would get a scheduler that runs nothing unless
        // triggered.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            a.findViewById(R.id.btn_textbook_old).performClick();
            assertTrue(a.downloadHintDialogOld.isShowing());
            a.downloadHintDialogOld.cancel(); // the user changes to the new edition
            a.onTextbookClickNew();
            // Runs the queued download work on this thread. The test then idles the main looper
            // until the page's activity has been started.
            io.triggerActions();
        } finally {
            RxJavaPlugins.reset();
        }
        assertTrue(Host.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        // The unzipped book sits under BookUtils.getLocalDir. The new edition opens its
        // index.html, and the old edition, now local, opens old/index.html with no further dialog.
        String local = "file://" + BookUtils.getLocalDir("pep2024-g1-english");
        assertEquals(local + "/index.html", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        assertTrue(!a.downloadHintDialog.isShowing() && BookUtils.isHaveLocal("pep2024-g1-english"));
        assertEquals(".ui.activity.CommonWebViewActivity " + local + "/old/index.html 0", click(a, R.id.btn_textbook_old));
    }

    @Test
    public void textbookButtonsHideWithoutZipOrForALimitedPhone() {
        // Without a downUrl the textbook buttons stay hidden.
        assertTrue(!shown(open(book("{objectId:'pep-g2-chinese',name:'语文',gradeName:'二年级上册'}")), R.id.btn_textbook_old));
        // A user with phoneLimit hides both textbook buttons even for a book that has a zip.
        UserData.setCurrentUser(HttpServiceGenerator.GSON.fromJson("{objectId:'u2',phoneLimit:true}", User.class));
        BookShowActivity a = open(book("{objectId:'pep-g1-math',name:'数学',downUrl:'" + ZIP + "pep-g1-math.zip'}"));
        assertTrue(!shown(a, R.id.btn_textbook_new) && !shown(a, R.id.btn_textbook_old));
    }
}
