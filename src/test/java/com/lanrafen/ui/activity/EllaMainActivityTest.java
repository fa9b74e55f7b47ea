/*
 * Runs the picture-book flow end to end. The app is signed and initialised, and the list shows two
 * books. Tapping one downloads it with progress text, and the reader started from the list turns
 * pages, switches reading mode and exits. A later tap on the same book opens the reader again with
 * the download panel hidden. openReader takes the intent the list screen started and builds the
 * reader from it by hand.
 */
package com.lanrafen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrafen.Host;
import com.lanrafen.MyApplication;
import com.lanrafen.R;
import com.quanozo.saassdk.EllaReaderActivity;
import com.quanozo.saassdk.EllaReaderApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

/** The picture books from the stub server (bash stubs/server/start.sh), downloaded and read. */
@RunWith(RobolectricTestRunner.class)
public class EllaMainActivityTest {

    @Test
    public void downloadsWithProgressReadsWithTheControlAndReadsAgainAtOnce() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Host.sign();
        EllaReaderApi.getInstance().rootPath = null; // this test's files dir, not an earlier one's
        ((MyApplication) app).initAfterAgreeServicePrivacy();
        EllaMainActivity activity = Robolectric.setupActivity(EllaMainActivity.class);
        LinearLayout books = activity.findViewById(R.id.ll_books);
        // Rows are added only after the server answers, so the test waits for both.
        assertTrue(Host.waitFor(() -> books.getChildCount() == 2));
        assertEquals(List.of("小熊过河", "月亮船"), Host.texts(books));

        books.getChildAt(0).performClick();
        TextView progress = activity.findViewById(R.id.tv_progress);
        // Progress shows the book name and percent. Reaching 100% and then the panel hiding mark
        // the download as done.
        assertTrue(Host.waitFor(() -> progress.getText().toString().equals("小熊过河 100%")));
        assertTrue(Host.waitFor(() -> !activity.findViewById(R.id.ll_download).isShown()));
        // Moves the main looper's clock 600 ms, so work posted with a delay up to that runs before
        // the reader intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ActivityController<EllaReaderActivity> reader = openReader(activity);
        TextView page = reader.get().findViewById(R.id.tv_page);
        TextView mode = reader.get().findViewById(R.id.tv_read_mode);
        // Pages show as current/total, starting at 1/3.
        assertTrue(Host.waitFor(() -> page.getText().toString().equals("1/3")));
        reader.get().findViewById(R.id.tv_next_page).performClick();
        assertTrue(Host.waitFor(() -> page.getText().toString().equals("2/3")));
        assertEquals("自主阅读", mode.getText().toString());
        // One click on the mode label switches it to the other reading mode.
        mode.performClick();
        assertEquals("绘本朗读", mode.getText().toString());
        reader.get().findViewById(R.id.tv_exit).performClick();
        assertTrue(reader.get().isFinishing());
        reader.destroy();

        // already downloaded: no progress, no wait, the reader opens again
        Thread.sleep(1000); // the SDK spaces reader starts 1 s apart by the wall clock, not the looper's
        books.getChildAt(0).performClick();
        openReader(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_download).getVisibility());
    }

    /**
     * The assertion's message is the latest toast, so a reader that never starts reports what the
     * app showed instead.
     */
    private static ActivityController<EllaReaderActivity> openReader(EllaMainActivity activity) {
        assertTrue(Host.latestToast(), Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EllaReaderActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records a started activity, so the reader is built from the intent and
        // set up here.
        return Robolectric.buildActivity(EllaReaderActivity.class, intent).setup();
    }
}
