/*
 * Hosts a WebView that loads a URL from the launch intent, with an optional header and optional
 * swipe-back. configureWebView enables JavaScript and DOM storage. It also sends page console
 * output and calls from page scripts into an on-screen log and Logcat, and exposes a bridge object
 * named Android. Back presses walk the page history before closing the screen.
 */
package com.lanrafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.lanrafen.R;
import com.lanrafen.ui.widget.MyWebView;

public class CommonWebViewActivity extends BaseActivity {

    @BindView(R.id.webview) MyWebView webView;
    @BindView(R.id.ll_header) LinearLayout ll_header;
    @BindView(R.id.logTextView) EditText logTextView;

    String url;
    String title;
    boolean showActionbar;
    boolean canSwipeBack;

    /**
     * The extra keys must match those read in onCreate.
     */
    public static Intent getInitIntent(Context context, String title, String url, boolean showActionbar, boolean canSwipeBack) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("showActionbar", showActionbar);
        intent.putExtra("canSwipeBack", canSwipeBack);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // Missing extras default to no header and swipe-back enabled.
        showActionbar = getIntent().getBooleanExtra("showActionbar", false);
        canSwipeBack = getIntent().getBooleanExtra("canSwipeBack", true);
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(canSwipeBack);
        ll_header.setVisibility(showActionbar ? View.VISIBLE : View.GONE);
        configureWebView();
        // Settings and clients are installed before loading, so the first page already uses them.
        webView.loadUrl(url);
        setBack();
        setTitle(title);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void configureWebView() {
        // 启用调试
        WebView.setWebContentsDebuggingEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        //file://页面的脚本不能读取其它本地文件。
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        //file://页面的脚本不能读取其它源的数据。
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // 允许混合内容
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // 配置WebChromeClient来捕获控制台消息
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                String message = consoleMessage.message();
                String sourceId = consoleMessage.sourceId();
                int lineNumber = consoleMessage.lineNumber();
                String logMessage = String.format("[%s] %s:%d - %s", consoleMessage.messageLevel().toString(), sourceId, lineNumber, message);

                appendLog(logMessage);
                // 记录到LogCat
                Log.d("1234", logMessage);
                // Returning true marks the console message as handled.
                return true;
            }
        });

        webView.addJavascriptInterface(new JavaScriptInterface(), "Android");
    }

    /**
     * Page scripts reach this object as Android.logMessage; only methods annotated with
     * JavascriptInterface are callable from them.
     */
    class JavaScriptInterface {
        @JavascriptInterface
        public void logMessage(String message) {
            appendLog("[JS Interface] " + message);
        }
    }



    /**
     * Bridge calls arrive off the main thread, so the append is posted to the UI thread. The
     * scroll is posted again so it runs after the new text is laid out.
     */
    private void appendLog(final String message) {
        runOnUiThread(() -> {
            logTextView.append(message + "\n");
            // 滚动到底部
            logTextView.post(() -> logTextView.scrollTo(0, logTextView.getBottom()));
        });
    }
}
