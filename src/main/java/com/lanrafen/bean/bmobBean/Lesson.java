/*
 * Bmob record for a lesson: its book as id and object, title, unit, mp3 URL and beginning page
 * number.
 */
package com.lanrafen.bean.bmobBean;

import cn.bmob.v3.BmobObject;

public class Lesson extends BmobObject {
    private static final long serialVersionUID = 5180176834720515451L;
    public String bookId;
    public String title;
    public String unit;
    public String mp3url;
    public int beginPage;
    public Book book;
}
