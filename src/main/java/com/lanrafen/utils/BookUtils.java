package com.lanrafen.utils;

import com.blankj.utilcode.util.PathUtils;

import java.io.File;

/**
 * Where a downloaded textbook is kept: its zip unpacked into textbook/OBJECT_ID under the app's
 * files, the index page at its top.
 */
public class BookUtils {
    public static File getLocalDir(String objectId) {
        return new File(PathUtils.getInternalAppFilesPath(), "textbook/" + objectId);
    }

    public static boolean isHaveLocal(String objectId) {
        return new File(getLocalDir(objectId), "index.html").isFile();
    }
}
