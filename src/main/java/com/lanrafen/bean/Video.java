package com.lanrafen.bean;

/**
 * A video of a book: the stored fields of bmobBean.Video, plus the id of the video at the
 * third-party (CIBN) player.
 */
public class Video extends com.lanrafen.bean.bmobBean.Video {
    public String thirdPartyId;

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public int getDuration() {
        return duration;
    }

    public String getThirdPartyId() {
        return thirdPartyId;
    }
}
