/*
 * Defines the player events. Each event passes the current play url, the title and optional extra
 * values. CustomCIBNVideoPlayer calls four of them: onStartPrepared, onPrepared, onEnterFullscreen
 * and onQuitFullscreen. No method has a default body, so every listener has to implement all of
 * them.
 */
package com.lanrafen.cibn.listener;

/**
 * The CIBN player's events: each gets the play url, the title and any details.
 */
public interface CIBNVideoAllCallBack {
    /**
     * Fired before the SDK is asked for a url, so the url argument may be the previous episode's
     * or null.
     */
    void onStartPrepared(String url, String title, Object... objects);

    /**
     * Fired once the SDK has returned the new url, which is passed here.
     */
    void onPrepared(String url, String title, Object... objects);

    void onClickStartIcon(String url, String title, Object... objects);

    void onClickStartError(String url, String title, Object... objects);

    void onClickStop(String url, String title, Object... objects);

    void onClickStopFullscreen(String url, String title, Object... objects);

    void onClickResume(String url, String title, Object... objects);

    void onClickResumeFullscreen(String url, String title, Object... objects);

    void onClickSeekbar(String url, String title, Object... objects);

    void onClickSeekbarFullscreen(String url, String title, Object... objects);

    void onAutoComplete(String url, String title, Object... objects);

    void onEnterFullscreen(String url, String title, Object... objects);

    void onQuitFullscreen(String url, String title, Object... objects);

    void onTouchScreenSeekVolume(String url, String title, Object... objects);

    void onTouchScreenSeekPosition(String url, String title, Object... objects);

    void onTouchScreenSeekLight(String url, String title, Object... objects);

    void onPlayError(String url, String title, Object... objects);

    void onClickStartThumb(String url, String title, Object... objects);

    void onClickBlank(String url, String title, Object... objects);

    void onClickBlankFullscreen(String url, String title, Object... objects);
}
