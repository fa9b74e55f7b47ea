package com.xsbase.utils;

import com.blankj.utilcode.util.EncryptUtils;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Stand-in for the MD5 helper of the picture-book SDK's utility library (not served): the
 * lowercase hex MD5 of a string's UTF-8 bytes, from utilcodex's EncryptUtils.
 */
public class MD5Utils {

    public static String getStrMD5(String str) {
        return EncryptUtils.encryptMD5ToString(str.getBytes(StandardCharsets.UTF_8)).toLowerCase(Locale.ROOT);
    }
}
