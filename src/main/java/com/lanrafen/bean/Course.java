package com.lanrafen.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A course of videos; thirdPartyId is its id at the CIBN player.
 */
public class Course {
    private long id;
    private String name;
    private String thirdPartyId;
    private List<Video> videoList = new ArrayList<>();

    public List<Video> getVideoList() {
        return videoList;
    }

    public String getThirdPartyId() {
        return thirdPartyId;
    }
}
