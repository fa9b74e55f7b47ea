/*
 * Declares what a caller can do with the open reader: leave it, move between pages, pause and
 * resume, switch the read mode, and ask for the page counts, the current position and the render
 * state.
 */
package com.quanozo.saassdk;

import android.app.Activity;

/**
 * The reader's controls, handed to {@link IEllaReaderUse#onControllerReady}. Read modes: 513 and
 * 514.
 */
public interface IEllaReaderControl {

    void exit();

    Activity getReaderActivity();

    int[] getSupportedReadMode();

    void gotoPage(int page);

    boolean isRenderFinish();

    boolean lastPage();

    boolean nextPage();

    boolean pause();

    boolean resume();

    boolean setReadMode(int readMode);

    int getCurrentPage();

    int getReadMode();

    int getTotalPage();

    boolean isInLastPage();
}
