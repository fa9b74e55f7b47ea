/*
 * Bmob record for one video of a book, with its name, duration, sort order and URL.
 */
package com.lanrafen.bean.bmobBean;

import cn.bmob.v3.BmobObject;

public class Video extends BmobObject {
    private static final long serialVersionUID = 4990872760992704057L;
    public String bookId;
    public String name;
    public int duration;
    public int sort;
    public String url;
}
