/*
 * Checks VideoActivity. Saved history for a book makes the saved video play first, and a tap plays
 * another. Pausing saves the current video and its position, and back leaves fullscreen before it
 * finishes the screen. The second test shows the first video plays when nothing is saved, and that
 * a book with no videos loads without RxJava reporting an error it could not deliver.
 */
package com.lanrafen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanrafen.Host;
import com.lanrafen.bean.BookVideoHistory;
import com.lanrafen.ui.fragment.BookListTest;
import com.lanrafen.utils.SharePreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** The book videos (needs the stub server). */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    /**
     * setup() brings the activity to resumed, so loading starts before this returns. The
     * controller is returned so a test can pause and resume it.
     */
    static ActivityController<VideoActivity> open(String bookId) {
        return Robolectric.buildActivity(VideoActivity.class, VideoActivity.getInitIntent(RuntimeEnvironment.getApplication(),
                BookShowActivityTest.book("{objectId:'" + bookId + "',name:'数学',gradeName:'一年级上册'}"))).setup();
    }

    /**
     * Null while nothing is playing.
     */
    static String playing(VideoActivity a) {
        return a.videoListAdapter.getPlayingVideo() == null ? null : a.videoListAdapter.getPlayingVideo().getObjectId();
    }

    @Test
    public void resumesTheSavedVideoPlaysATappedOneAndSavesOnPause() {
        // Saves video v2 at 30 for this book. The player's first text then shows that video with
        // 30 in brackets.
        SharePreferencesUtils.saveBookVideoHistory("pep-g1-math", "pep-g1-math-v2", 30);
        ActivityController<VideoActivity> controller = open("pep-g1-math");
        VideoActivity a = controller.get();
        assertTrue(Host.waitFor(() -> playing(a) != null));
        assertEquals("pep-g1-math-v2", playing(a));
        assertEquals("播放中: 一年级上册数学 第2课 (30)", Host.texts(a.videoPlayer).get(0));

        BookListTest.tap(a.rcv_video_list, "一年级上册数学 第3课");
        assertEquals("pep-g1-math-v3", playing(a));
        // Moves the looper clock 5 s while v3 plays. Pausing then stores v3 and 5000 as the
        // history's seekSecond, and the title changes to the paused text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        controller.pause();
        BookVideoHistory history = SharePreferencesUtils.getVideoHistory("pep-g1-math");
        assertEquals("pep-g1-math-v3", history.getVideoId());
        assertEquals(5000, history.getSeekSecond());
        assertTrue(Host.texts(a.videoPlayer).get(0).startsWith("暂停: "));
        controller.resume();

        // The fullscreen button is found by its text. The first back only leaves fullscreen, and
        // the second finishes.
        BookListTest.tap(a.videoPlayer, "全屏");
        assertTrue(a.videoPlayer.isIfCurrentIsFullscreen());
        a.onBackPressed();
        assertFalse(a.videoPlayer.isIfCurrentIsFullscreen() || a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutHistoryTheFirstVideoPlays() throws Exception {
        VideoActivity a = open("bsd-g1-math").get();
        assertTrue(Host.waitFor(() -> "bsd-g1-math-v1".equals(playing(a))));
        // Host.crashes collects errors RxJava could hand to no observer. An empty list means the
        // book with no videos loaded without one.
        assertEquals(List.of(), Host.crashes(() -> {
            VideoActivity empty = open("no-videos").get();
            assertTrue(Host.waitFor(() -> ReflectionHelpers.getField(empty, "videoList") != null)); // loaded, none to play
            assertNull(playing(empty));
        }));
    }
}
