/*
 * A FrameLayout that plays an episode through the pay SDK and manages fullscreen by itself. The
 * caller runs setUp with the program id, episode id and title, then startPlayLogic. The SDK
 * returns a play url asynchronously, which switches the state text from preparing to playing and
 * fires onPrepared. Fullscreen is entered either from the button or from onConfigurationChanged
 * when the activity turns to landscape, and both paths share the fullscreen flag and the saved
 * height. destroyPlayer drops the listener, so a later SDK answer still updates the fields but
 * fires no callback.
 */
package com.lanrafen.cibn;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.braletor.paysdk.CibnPaySdk;

import com.lanrafen.R;
import com.lanrafen.cibn.listener.CIBNVideoAllCallBack;
import com.lanrafen.cibn.utils.OrientationUtils;

/**
 * The course player: an episode (course and video third-party ids) is played through the CIBN
 * pay SDK; it shows the title and state (layout_cibn_player) and goes fullscreen in landscape.
 */
public class CustomCIBNVideoPlayer extends FrameLayout {
    private final TextView tv_state;
    private CIBNVideoAllCallBack callBack;
    private String programId;
    private String episodeId;
    private String title;
    private String playUrl;
    private boolean playing;
    private boolean fullscreen;
    private int normalHeight;

    public CustomCIBNVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_cibn_player, this, true);
        tv_state = findViewById(R.id.tv_cibn_state);
        // The context is cast to Activity, so the view has to be inflated with an Activity context
        // or this cast throws.
        findViewById(R.id.iv_cibn_fullscreen).setOnClickListener(v -> {
            if (fullscreen) {
                exitFullScreen((Activity) getContext());
            } else {
                enterFullScreen((Activity) getContext());
            }
        });
    }

    public void setVideoAllCallBack(CIBNVideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    /** No lock button is drawn. */
    public void setNeedLockFull(boolean needLockFull) {
    }

    public void setUp(String programId, String episodeId, String title) {
        this.programId = programId;
        this.episodeId = episodeId;
        this.title = title;
        // Switches the text back to preparing for the new episode. playUrl keeps the previous
        // episode's url until the SDK answers again.
        playing = false;
        showState();
    }

    public void startPlayLogic() {
        if (callBack != null) {
            // playUrl here is still the previous answer's url, or null before the first play,
            // because the new url arrives only in the SDK callback below.
            callBack.onStartPrepared(playUrl, title);
        }
        // Nothing here times out: until the SDK answers, the state text stays at preparing.
        CibnPaySdk.getInstance().play(programId, episodeId, url -> {
            playUrl = url;
            playing = true;
            showState();
            if (callBack != null) {
                callBack.onPrepared(url, title);
            }
        });
    }

    private void showState() {
        tv_state.setText((playing ? "播放中: " : "准备中: ") + title);
    }

    public boolean isIfCurrentIsFullscreen() {
        return fullscreen;
    }

    /** Turned to landscape the player fills the screen; turned back it leaves it. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils) {
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Acts only when the orientation and the state differ. Example: a button tap sets
        // fullscreen to true and requests landscape, and the configuration change that follows
        // finds landscape already equal to fullscreen, so it does nothing.
        if (landscape != fullscreen) {
            if (landscape) {
                enterFullScreen(activity);
            } else {
                exitFullScreen(activity);
            }
        }
    }

    public void enterFullScreen(Activity activity) {
        fullscreen = true;
        ViewGroup.LayoutParams params = getLayoutParams();
        // normalHeight starts at 0, so it holds a real height only after an enter has saved it
        // here for exitFullScreen to restore.
        normalHeight = params.height;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(params);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (callBack != null) {
            callBack.onEnterFullscreen(playUrl, title);
        }
    }

    public void exitFullScreen(Activity activity) {
        fullscreen = false;
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = normalHeight;
        setLayoutParams(params);
        // Forces portrait instead of restoring whatever orientation the activity requested before.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (callBack != null) {
            callBack.onQuitFullscreen(playUrl, title);
        }
    }

    public void destroyPlayer() {
        // Clears only the playing state and the listener; the SDK request already in flight is not
        // cancelled.
        playing = false;
        callBack = null;
    }
}
