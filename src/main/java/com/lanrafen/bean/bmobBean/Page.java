/*
 * Bmob record for one book page: its page number, page URL, and owning book as both id and object.
 */
package com.lanrafen.bean.bmobBean;

import cn.bmob.v3.BmobObject;

public class Page extends BmobObject {
    private static final long serialVersionUID = 7602079034117321496L;
    public int pageNo;
    public String pageUrl;
    public String bookId;
    public Book book;

}
