/*
 * Bmob record for a publisher, with its publisher id, full and alias names, and sort order.
 */
package com.lanrafen.bean.bmobBean;

import cn.bmob.v3.BmobObject;

public class Publisher extends BmobObject {
    private static final long serialVersionUID = -5066114575137441753L;
    public String publisherId;
    public String fullName;
    public String aliasName;
    public int sort;
}
