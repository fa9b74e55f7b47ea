/*
 * Bmob cloud record for a textbook: name, cover image URL, grade id and name, subject and
 * publisher ids, sort order, download URL and a hasVideo flag.
 */
package com.lanrafen.bean.bmobBean;

import cn.bmob.v3.BmobObject;

public class Book extends BmobObject {
    private static final long serialVersionUID = 1709966079636702375L;
    public String name;
    public String coverImageUrl;
    public String gradeId;
    public String gradeName;
    public String subjectId;
    public String publisherId;
    public int sort;
    public String downUrl;
    public boolean hasVideo;
}
