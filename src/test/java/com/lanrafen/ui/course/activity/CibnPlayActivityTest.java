/*
 * Opens the course player for course 101 as a user holding player credentials, waits for the
 * episode list, then checks the name, duration and state text for the first episode and again
 * after tapping the second. Back first leaves fullscreen, and only a second back finishes the
 * activity.
 */
package com.lanrafen.ui.course.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lanrafen.Host;
import com.lanrafen.R;
import com.lanrafen.bean.User;
import com.lanrafen.data.UserData;
import com.lanrafen.http.HttpServiceGenerator;
import com.lanrafen.ui.fragment.BookListTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The course player (needs the stub server). */
@RunWith(RobolectricTestRunner.class)
public class CibnPlayActivityTest {

    /**
     * Reads the player's state label as plain text.
     */
    static String state(CibnPlayActivity a) {
        return ((TextView) a.findViewById(R.id.tv_cibn_state)).getText().toString();
    }

    @Test
    public void playsTheCourseVideosAndBackLeavesFullscreenFirst() {
        // Gson's fromJson parses leniently, which accepts the unquoted keys and single-quoted
        // strings.
        UserData.setCurrentUser(HttpServiceGenerator.GSON.fromJson("{objectId:'u4',cibnUid:8801,cibnAccessToken:'t'}", User.class));
        CibnPlayActivity a = Robolectric.buildActivity(CibnPlayActivity.class,
                CibnPlayActivity.getInitIntent(RuntimeEnvironment.getApplication(), 101)).setup().get();
        // The episode count is filled in once the list has loaded, so it doubles as the wait
        // condition.
        assertTrue(Host.waitFor(() -> a.tv_video_size.getText().toString().equals("(共4集)")));
        assertEquals("第1课 天地人", a.tv_video_name.getText().toString());
        assertEquals("时长: 02:05", a.tv_duration.getText().toString());
        assertEquals("播放中: 第1课 天地人", state(a));

        // Taps the second episode by its title, through the book-list helper.
        BookListTest.tap(a.rcv_video_list, "第2课 金木水火土");
        assertEquals("时长: 05:48", a.tv_duration.getText().toString());
        assertEquals("播放中: 第2课 金木水火土", state(a));

        a.findViewById(R.id.iv_cibn_fullscreen).performClick();
        assertTrue(a.cibnVideoPlayer.isIfCurrentIsFullscreen());
        a.onBackPressed();
        assertFalse(a.cibnVideoPlayer.isIfCurrentIsFullscreen() || a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
