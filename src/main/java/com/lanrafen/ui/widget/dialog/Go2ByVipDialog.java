package com.lanrafen.ui.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.lanrafen.ui.Navigator;

/**
 * Tells that the free try is spent and leads to the VIP page.
 */
public class Go2ByVipDialog {

    public static void showDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("免费试用已结束")
                .setMessage("开通会员后可无限次使用AI写作")
                .setPositiveButton("开通会员", (dialog, which) -> Navigator.go2VipInfoActivity(activity))
                .setNegativeButton("取消", null)
                .show();
    }
}
