/*
 * A dialog built from dialog_chat_user_img that loads the image at imgUrl with Glide and reads a
 * question from an edit field. The submit view checks the text first. Only a non-empty question
 * dismisses the dialog and passes the text and the URL to the callback given at construction.
 */
package com.lanrafen.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanrafen.R;
import com.lanrafen.ui.widget.MyToast;

/**
 * Shows the uploaded photo and asks what to ask about it; submit hands both to the chat.
 */
public class ChatUserImgDialog extends Dialog {
    private final String imgUrl;
    private final IOnChatMessageSubmit onSubmit;

    public ChatUserImgDialog(Activity activity, String imgUrl, IOnChatMessageSubmit onSubmit) {
        super(activity);
        this.imgUrl = imgUrl;
        this.onSubmit = onSubmit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_chat_user_img);
        Glide.with(getContext()).load(imgUrl).into((ImageView) findViewById(R.id.iv_img));
        EditText etQuestion = findViewById(R.id.et_question);
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            String content = etQuestion.getText().toString();
            // An empty question keeps the dialog open behind a toast, so the callback never
            // receives empty content.
            if (TextUtils.isEmpty(content)) {
                MyToast.showCenter(getContext(), "问题不能为空！");
                return;
            }
            // Dismissal comes before the callback, so the dialog is already closing when the chat
            // handling starts.
            dismiss();
            onSubmit.chatImgSubmit(content, imgUrl);
        });
    }

    public interface IOnChatMessageSubmit {
        void chatImgSubmit(String content, String imgUrl);
    }
}
