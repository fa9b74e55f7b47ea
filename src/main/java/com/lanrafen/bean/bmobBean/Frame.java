/*
 * Bmob record for one boxed area of a page: auStart and auEnd, four edges, display and explain
 * text, mp3 name and URL, and its page as object and id.
 */
package com.lanrafen.bean.bmobBean;

import cn.bmob.v3.BmobObject;

public class Frame extends BmobObject {
    private static final long serialVersionUID = -3179321494594336123L;
    public Page page;
    public double auStart;
    public double auEnd;
    public double left;
    public double right;
    public double top;
    public double bottom;
    public String displayText;
    public String explainText;
    public String mp3Name;
    public String mp3url;
    public String pageId;

}
