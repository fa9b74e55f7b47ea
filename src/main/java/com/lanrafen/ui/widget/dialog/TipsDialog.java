/*
 * Shows a Tips image, loaded by Glide from its image URL, in the dialog_tips layout. The image and
 * the close view each dismiss the dialog and then call their own callback method; the image tap
 * also passes the shown Tips back.
 */
package com.lanrafen.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.lanrafen.R;
import com.lanrafen.bean.Tips;

/**
 * A startup tip's image: a tap on it or on close dismisses the dialog and tells the callback.
 */
public class TipsDialog extends Dialog {

    /**
     * The dialog has two exits: a tap on the image, which hands the shown Tips to the caller, and
     * a tap on close. Back or a tap outside cancels the dialog and calls neither method.
     */
    public interface ITipDialogCallBack {
        void onTipsImageClick(Tips data);

        void onTipsCloseClick();
    }

    private final Tips tips;
    private final ITipDialogCallBack callBack;

    public TipsDialog(@NonNull Context context, Tips tips, ITipDialogCallBack callBack) {
        super(context);
        this.tips = tips;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips);
        ImageView ivTips = findViewById(R.id.iv_tips);
        Glide.with(getContext()).load(tips.getImageUrl()).into(ivTips);
        ivTips.setOnClickListener(v -> {
            dismiss();
            callBack.onTipsImageClick(tips);
        });
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            dismiss();
            callBack.onTipsCloseClick();
        });
    }
}
