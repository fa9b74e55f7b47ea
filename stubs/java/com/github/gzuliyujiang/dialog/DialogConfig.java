package com.github.gzuliyujiang.dialog;

/**
 * Stand-in for AndroidPicker's DialogConfig: keeps the dialog style for the pickers.
 */
public class DialogConfig {
    private static int dialogStyle;

    public static void setDialogStyle(int style) {
        dialogStyle = style;
    }
}
