/*
 * Signs the user in with a phone number and an SMS code. Both buttons first check the number
 * through phone(), which shows a toast and returns null when the number is bad. sendCode then asks
 * the server for a code and toasts the result. login also requires a non-empty code and posts both
 * values; on success with a user it stores that user as current and closes the screen. Requests
 * run on an io thread and their results come back on the main thread.
 */
package com.lanrafen.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lanrafen.R;
import com.lanrafen.bean.User;
import com.lanrafen.data.SimpleObserver2;
import com.lanrafen.data.UserData;
import com.lanrafen.http.ApiResult;
import com.lanrafen.http.HttpServiceGenerator;
import com.lanrafen.http.service.AppService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Sign-in with the phone and the SMS code the app server sends to it; the user it answers
 * becomes the current user.
 */
public class LoginWithSmsActivity extends BaseActivity {
    EditText et_phone;
    EditText et_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_sms);
        setTitle("登录");
        setBack();
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        findViewById(R.id.btn_send_code).setOnClickListener(v -> sendCode());
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
    }

    private String phone() {
        String phone = et_phone.getText().toString().trim();
        // An empty or malformed number fails the library's mobile check here, so either action
        // stops with a single toast.
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.showShort("请输入正确的手机号");
            return null;
        }
        return phone;
    }

    private void sendCode() {
        String phone = phone();
        if (phone == null) {
            return;
        }
        HttpServiceGenerator.createService(AppService.class)
                .sendSmsCode(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((SimpleObserver2<ApiResult<Object>>) result ->
                        ToastUtils.showShort(result.isSuccess() ? "验证码已发送" : result.getMsg()));
    }

    private void login() {
        String phone = phone();
        if (phone == null) {
            return;
        }
        String code = et_code.getText().toString().trim();
        // Only emptiness is checked; the code's format is left to the server to judge.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort("请输入验证码");
            return;
        }
        HttpServiceGenerator.createService(AppService.class)
                .login(phone, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((SimpleObserver2<ApiResult<User>>) result -> {
                    // A success flag with no user data is handled like a failure and shows the
                    // server's message.
                    if (result.isSuccess() && result.getData() != null) {
                        UserData.setCurrentUser(result.getData());
                        ToastUtils.showShort("登录成功");
                        // The screen closes only after the current user is set.
                        finish();
                    } else {
                        ToastUtils.showShort(result.getMsg());
                    }
                });
    }
}
