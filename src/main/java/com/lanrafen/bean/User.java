/*
 * Holds the signed-in user, filled by Gson from a server answer or from the JSON that UserData
 * stores. The class has only getters, so its values come from deserialization. objectId and token
 * identify the user to AppService.getUser.
 */
package com.lanrafen.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The signed-in user as the app server sends it.
 */
public class User {
    private String objectId;
    private String token;
    private boolean vip;
    /**
     * Parsed with HttpServiceGenerator.GSON's "yyyy-MM-dd HH:mm:ss" date format, whether it comes
     * from the server or from stored JSON.
     */
    private Date vipDateBegin;
    private boolean phoneLimit;
    /**
     * The field initializer runs through the default constructor, so JSON without bookIdList
     * leaves an empty list.
     */
    private List<String> bookIdList = new ArrayList<>();
    /**
     * Boxed so that it stays null when the answer has no value.
     */
    private Long cibnUid;
    private String cibnAccessToken;

    public String getObjectId() {
        return objectId;
    }

    public String getToken() {
        return token;
    }

    public boolean isVip() {
        return vip;
    }

    public Date getVipDateBegin() {
        return vipDateBegin;
    }

    public boolean isPhoneLimit() {
        return phoneLimit;
    }

    public List<String> getBookIdList() {
        return bookIdList;
    }

    public Long getCibnUid() {
        return cibnUid;
    }

    public String getCibnAccessToken() {
        return cibnAccessToken;
    }
}
