package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.io.File;

/**
 * Stand-in for GSYVideoPlayer's standard player view (the library is not served): it keeps the
 * url, title, start position, play and fullscreen state and shows them as text; it decodes
 * nothing, and its position is the start position plus the time spent playing (ms). Its back
 * and fullscreen buttons (texts) are the views the app gives listeners to.
 */
public class StandardGSYVideoPlayer extends FrameLayout {
    protected String mUrl;
    protected String mTitle;
    protected long mSeekOnStart;
    protected long mPosition;
    protected long mPlayingSince;
    protected boolean mPlaying;
    protected boolean mIfCurrentIsFullscreen;
    protected VideoAllCallBack mVideoAllCallBack;
    protected final TextView mStateText;
    protected final TextView mBackButton;
    protected final TextView mFullscreenButton;

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
        mStateText = new TextView(context);
        mStateText.setTextColor(0xFFFFFFFF);
        addView(mStateText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mBackButton = button("返回", Gravity.TOP | Gravity.START);
        mFullscreenButton = button("全屏", Gravity.BOTTOM | Gravity.END);
    }

    private TextView button(String text, int gravity) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(0xFFFFFFFF);
        button.setPadding(24, 16, 24, 16);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return button;
    }

    /**
     * cacheWithPlay and cachePath are ignored and true always comes back, while the library can
     * cache the stream as it plays.
     */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        mUrl = url;
        mTitle = title;
        mPlaying = false;
        mPosition = 0;
        showState();
        return true;
    }

    public void startPlayLogic() {
        GSYVideoManager.setCurrent(this);
        mPosition = mSeekOnStart;
        mPlayingSince = SystemClock.uptimeMillis();
        mPlaying = mUrl != null;
        showState();
    }

    public void onVideoPause() {
        mPosition = getCurrentPositionWhenPlaying();
        mPlaying = false;
        showState();
    }

    public void onVideoResume() {
        mPlayingSince = SystemClock.uptimeMillis();
        mPlaying = mUrl != null;
        showState();
    }

    public void release() {
        mPlaying = false;
        showState();
    }

    protected void showState() {
        mStateText.setText(mUrl == null ? "" : (mPlaying ? "播放中: " : "暂停: ") + mTitle
                + (mSeekOnStart > 0 ? " (" + mSeekOnStart + ")" : ""));
    }

    /**
     * Counts clock time, not decoded frames: with a start position of 5000 and 2000 ms played,
     * this gives 7000. The library asks its media player instead.
     */
    public long getCurrentPositionWhenPlaying() {
        return mPosition + (mPlaying ? SystemClock.uptimeMillis() - mPlayingSince : 0);
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /**
     * Sets a flag and returns this same view, while the library builds a separate fullscreen
     * player in the window and returns that one.
     */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        mIfCurrentIsFullscreen = true;
        return this;
    }

    public void onBackFullscreen() {
        mIfCurrentIsFullscreen = false;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public TextView getBackButton() {
        return mBackButton;
    }

    public TextView getFullscreenButton() {
        return mFullscreenButton;
    }

    /** Touch gestures, lock and animation are not drawn here. */
    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    public void setNeedLockFull(boolean needLockFull) {
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
    }
}
