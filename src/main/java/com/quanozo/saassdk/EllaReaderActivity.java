package com.quanozo.saassdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import cn.quanozo.QuanoZoViewer;

import java.lang.ref.WeakReference;

/**
 * 阅读器页面, started by EllaReaderController once the read permission is granted. The viewer
 * draws the book in its container and lays the controller's HUD (getHudView) over it. While it
 * is open, readerActive refuses other reads; leaving ends the viewer and resets the controller.
 */
public class EllaReaderActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EllaReaderApi.getInstance().readerActive = true;
        EllaReaderController.ReaderHolder.INSTANCE.activityRef = new WeakReference<>(this);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        QuanoZoViewer.initLib(this);
        QuanoZoViewer.attachView(container);
    }

    @Override
    protected void onDestroy() {
        QuanoZoViewer.endBookViewer();
        EllaReaderController.ReaderHolder.INSTANCE.reset();
        EllaReaderApi.getInstance().readerActive = false;
        super.onDestroy();
    }
}
