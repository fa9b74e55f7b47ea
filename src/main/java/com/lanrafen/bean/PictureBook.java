package com.lanrafen.bean;

/**
 * A picture book of the app server: its code and sign are what the picture-book SDK downloads
 * and reads it with.
 */
public class PictureBook {
    private String code;
    private String name;
    private String sign;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getSign() {
        return sign;
    }
}
