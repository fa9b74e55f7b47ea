/*
 * Answers TipsDialog events for MainActivity: a tap on the tip image navigates by the tip's click
 * type and parameters, while closing does nothing.
 */
package com.lanrafen.ui.activity;

import com.lanrafen.bean.Tips;
import com.lanrafen.ui.Navigator;
import com.lanrafen.ui.widget.dialog.TipsDialog;

class TipsCallback implements TipsDialog.ITipDialogCallBack {

    final MainActivity activity;

    TipsCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTipsImageClick(Tips data) {
        Navigator.jumpByClickType(activity, data.getClickType(), data.getClickParams());
    }

    @Override
    public void onTipsCloseClick() {
    }
}
