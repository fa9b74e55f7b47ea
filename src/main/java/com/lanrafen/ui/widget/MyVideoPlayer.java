/*
 * Adds nothing to StandardGSYVideoPlayer; it only has the constructor that layout inflation calls,
 * and it passes context and attributes straight through.
 */
package com.lanrafen.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The book video player of VideoActivity.
 */
public class MyVideoPlayer extends StandardGSYVideoPlayer {
    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
