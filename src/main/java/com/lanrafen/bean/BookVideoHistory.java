package com.lanrafen.bean;

/**
 * The video of a book watched last and where it was.
 */
public class BookVideoHistory {
    private String videoId;
    private int seekSecond;

    public BookVideoHistory(String videoId, int seekSecond) {
        this.videoId = videoId;
        this.seekSecond = seekSecond;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getSeekSecond() {
        return seekSecond;
    }
}
