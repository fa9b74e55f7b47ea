package com.lanrafen.bean;

/**
 * A publisher: the stored fields of bmobBean.Publisher.
 */
public class Publisher extends com.lanrafen.bean.bmobBean.Publisher {
    public String getPublisherId() {
        return publisherId;
    }

    public String getFullName() {
        return fullName;
    }
}
