/*
 * Opens CommonWebViewActivity through its intent builder with a title and a url. Through
 * Robolectric's ShadowWebView it checks what the page loads, that console messages reach the
 * on-screen log, and that back walks web history before finishing. It also checks that the page's
 * script may not read other files or origins. The second test shows the header is gone when the
 * actionbar flag is false.
 */
package com.lanrafen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.ConsoleMessage;
import android.widget.TextView;

import com.lanrafen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActivityTest {
    static final String URL = "https://api.learning-app.example/web/vip";

    /**
     * Only showActionbar differs between the tests; the last flag is true in both.
     */
    private CommonWebViewActivity open(boolean showActionbar) {
        return Robolectric.buildActivity(CommonWebViewActivity.class, CommonWebViewActivity.getInitIntent(
                RuntimeEnvironment.getApplication(), "会员", URL, showActionbar, true)).setup().get();
    }

    @Test
    public void loadsUrlWithTitleLogsConsoleAndGoesBackInHistoryFirst() {
        CommonWebViewActivity activity = open(true);
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals(URL, web.getLastLoadedUrl());
        assertEquals("会员", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.ll_header.getVisibility());
        // a page's script reads no other file and no other origin
        assertFalse(activity.webView.getSettings().getAllowFileAccessFromFileURLs()
                || activity.webView.getSettings().getAllowUniversalAccessFromFileURLs());

        // The log line is the level in brackets, then source:line, a dash and the message, plus a
        // newline. The looper is idled before the text is read.
        web.getWebChromeClient().onConsoleMessage(new ConsoleMessage("hello", URL, 3, ConsoleMessage.MessageLevel.LOG));
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("[LOG] " + URL + ":3 - hello\n", activity.logTextView.getText().toString());

        // Two history entries let the WebView go back, so the first back stays on the screen and
        // the second finishes it.
        web.pushEntryToHistory(URL);
        web.pushEntryToHistory(URL + "/info");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void headerHiddenUnlessAsked() {
        assertEquals(View.GONE, open(false).ll_header.getVisibility());
    }
}
