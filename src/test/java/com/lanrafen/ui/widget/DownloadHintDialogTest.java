/*
 * Shows the download hint dialog for a book whose zip can't be fetched, then checks that the
 * dialog stays open with the failure message, that its callback is never called, and that neither
 * a local copy nor a folder of the book is left.
 */
package com.lanrafen.ui.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.lanrafen.Host;
import com.lanrafen.ui.activity.BookShowActivityTest;
import com.lanrafen.utils.BookUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A failed download (needs the stub server). */
@RunWith(RobolectricTestRunner.class)
public class DownloadHintDialogTest {

    @Test
    public void aMissingZipStaysInTheDialogAndLeavesNoTextbook() {
        boolean[] called = {false};
        // The callback only flips a flag, so any call to it fails the last check.
        DownloadHintDialog dialog = new DownloadHintDialog(Robolectric.setupActivity(Activity.class), book -> called[0] = true);
        dialog.showWithBook(BookShowActivityTest.book(
                "{objectId:'gone',name:'无',downUrl:'https://api.learning-app.example/files/textbook/gone.zip'}"));
        TextView message = dialog.findViewById(android.R.id.message);
        // The message text changes only when the download has failed, so it serves as the wait
        // condition.
        assertTrue(Host.waitFor(() -> message.getText().toString().equals("下载失败，请稍后重试")));
        assertTrue(dialog.isShowing());
        assertFalse(called[0] || BookUtils.isHaveLocal("gone") || BookUtils.getLocalDir("gone").exists());
    }
}
