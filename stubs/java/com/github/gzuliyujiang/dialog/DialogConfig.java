package com.github.gzuliyujiang.dialog;

/**
 * Stand-in for AndroidPicker's DialogConfig: the pickers here are plain dialogs, so the style is
 * not used.
 */
public class DialogConfig {
    public static void setDialogStyle(int style) {
    }
}
