package com.lanrafen.bean;

/**
 * A startup tip: its type tells how it is shown ("tbook": an image dialog), a tap on it goes
 * where clickType and clickParams say (Navigator.jumpByClickType).
 */
public class Tips {
    private String type;
    private String imageUrl;
    private String clickType;
    private String clickParams;

    public String getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getClickType() {
        return clickType;
    }

    public String getClickParams() {
        return clickParams;
    }
}
