/*
 * Signs in a user who owns two books and checks that MyTextbookActivity lists them by name and
 * grade, and that tapping one opens it. It also checks that the notice dialog's two buttons lead
 * to different screens.
 */
package com.lanrafen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanrafen.Host;
import com.lanrafen.R;
import com.lanrafen.bean.Book;
import com.lanrafen.bean.User;
import com.lanrafen.data.UserData;
import com.lanrafen.http.HttpServiceGenerator;
import com.lanrafen.ui.fragment.BookListTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** My textbooks (needs the stub server). */
@RunWith(RobolectricTestRunner.class)
public class MyTextbookActivityTest {

    /**
     * Clicks the notice, presses the given button of the dialog that opens, and returns the short
     * class name of the screen started. The looper is idled after each click so the dialog and the
     * start exist before they are read.
     */
    String noticeChoice(MyTextbookActivity a, int button) {
        a.findViewById(R.id.tv_notice).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void listsTheTwoBoughtBooksAndTheNoticeLeadsOn() {
        UserData.setCurrentUser(HttpServiceGenerator.GSON.fromJson(
                "{objectId:'u3',bookIdList:['pep-g1-math','bsd-g3-chinese']}", User.class));
        MyTextbookActivity a = Robolectric.setupActivity(MyTextbookActivity.class);
        // Rows read as name and grade, in the same order as bookIdList here.
        assertTrue(Host.waitFor(() -> Host.texts(a.rcv_book_list).equals(List.of("数学 一年级上册", "语文 三年级上册"))));

        BookListTest.tap(a.rcv_book_list, "语文 三年级上册");
        // The tapped row passes its Book as the parcelable extra named book.
        Book opened = shadowOf(a).getNextStartedActivity().getParcelableExtra("book");
        assertEquals("bsd-g3-chinese", opened.getObjectId());

        assertEquals(".ui.activity.CommonWebViewActivity", noticeChoice(a, DialogInterface.BUTTON_POSITIVE));
        assertEquals(".ui.activity.BookListActivity", noticeChoice(a, DialogInterface.BUTTON_NEGATIVE));
    }
}
