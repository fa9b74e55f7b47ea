/*
 * Collects a name and an ID card number, checks both locally, and on success sets a real-name flag
 * in preferences and closes. The entered values are not passed on; only the flag is set.
 */
package com.lanrafen.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.lanrafen.R;
import com.lanrafen.utils.SharePreferencesUtils;

import java.util.regex.Pattern;

public class RealNameAuthActivity extends BaseActivity {

    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_id)
    EditText et_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_auth);

        ButterKnife.bind(this);
        setTitle("实名认证");
        setBack();
    }

    @OnClick(R.id.tv_submit)
    void submit() {
        String name = et_name.getText().toString();
        String id = et_id.getText().toString();
        // Checks stop at the first failure, so each submit shows one toast.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showLong("名字不能为空");
            return;
        }
        if (TextUtils.isEmpty(id)) {
            ToastUtils.showLong("身份证号不能为空");
            return;
        }
        if (!isValidIDCard(id)) {
            ToastUtils.showLong("不是有效的身份证号码");
            return;
        }
        SharePreferencesUtils.setRealNameAuth();
        finish();
    }

    /**
     * 公民身份证号码的正则表达式
     */
    public static boolean isValidIDCard(String text) {
        // Matches exactly 18 characters: a nonzero digit, five digits, a year starting 18, 19 or
        // 20, month 01-12, day 01-31, three digits, then a digit or X in either case. E.g. year
        // 1990 with month 03 passes those parts; month 13 or year 1790 fails.
        String reg = "^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12][0-9]|3[01])\\d{3}(\\d|[Xx])$";
        return Pattern.matches(reg, text);
    }
}
