/*
 * Bmob cloud record for a feed entry, with its title, cover image, content URL and read counter.
 */
package com.lanrafen.bean.bmobBean;

import cn.bmob.v3.BmobObject;

public class FeedInfo extends BmobObject {
    private static final long serialVersionUID = -255238452290182255L;
    public String title;
    public String coverImage;
    public String contentUrl;
    public int readCount;
}
