package com.shuyu.gsyvideoplayer.listener;

/**
 * Stand-in for GSYVideoPlayer's player event callback (the library is not served). The app only
 * clears it, so it has no events here.
 */
public interface VideoAllCallBack {
}
