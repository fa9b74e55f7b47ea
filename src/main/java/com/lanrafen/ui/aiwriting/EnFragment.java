/*
 * Builds an English-composition prompt from a required free-text requirement together with a
 * grade, a word-count range and a genre chosen in wheel pickers. It then opens the content screen
 * with the requirement as the title. The selections are held in string fields and copied into
 * their labels by setGrade, setType and setWordsNumber, both at view creation and after each pick.
 * Submission is checked in the same order as CnWritingFragment: real-name authentication, then
 * non-empty input, then the single free try for non-VIP users.
 */
package com.lanrafen.ui.aiwriting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ToastUtils;
import com.github.gzuliyujiang.dialog.DialogConfig;
import com.github.gzuliyujiang.wheelpicker.OptionPicker;
import com.lanrafen.R;
import com.lanrafen.data.UserData;
import com.lanrafen.ui.Navigator;
import com.lanrafen.ui.widget.dialog.Go2ByVipDialog;
import com.lanrafen.ui.widget.dialog.PermissionDialog;
import com.lanrafen.utils.SharePreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class EnFragment extends Fragment {

  @BindView(R.id.et_require) EditText et_require;

  @BindView(R.id.tv_grade) TextView tv_grade;
  @BindView(R.id.tv_submit) TextView tv_submit;

  @BindView(R.id.tv_words_number) TextView tv_words_number;

  @BindView(R.id.tv_type) TextView tv_type;

  /**
   * Each default must appear in its picker list: "三年级" in the grade list, "60-80" in the word list
   * and "不限" in the genre list, so that setDefaultValue can preselect it.
   */
  private String grade = "三年级";

  private String wordsNumber = "60-80";

  private String type = "不限";

  private Unbinder unbinder;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_en, container, false);
    unbinder = ButterKnife.bind(this, view);

    // This runs before initView and before any picker is created, so every picker here uses style
    // 3.
    DialogConfig.setDialogStyle(3);
    initView();
    return view;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  private void initView() {
    setGrade();
    setType();
    setWordsNumber();

    // VIP status is read once when the view is built, and the label is not updated later.
    if (UserData.isVip()) {
      tv_submit.setText("一键成文");
    } else {
      tv_submit.setText("一键成文(免费试用一次)");
    }
  }

  @OnClick(R.id.ll_grade) void chooseGrade() {
    List<String> data = new ArrayList<>();
    // "不限" lets the user drop the grade restriction. If it is picked, that exact string fills the
    // grade slot of the prompt.
    data.add("不限");
    data.add("一年级");
    data.add("二年级");
    data.add("三年级");
    data.add("四年级");
    data.add("五年级");
    data.add("六年级");

    data.add("初一");
    data.add("初二");
    data.add("初三");
    OptionPicker picker = new OptionPicker(getActivity());
    picker.setData(data);
    // The current grade is preselected, so reopening the picker starts at the last choice.
    picker.setDefaultValue(grade);
    picker.setTitle("选择年级");
    picker.setOnOptionPickedListener((position, item) -> {
      grade = (String) item;
      setGrade();
    });
    picker.show();
  }

  @OnClick(R.id.ll_words_number) void chooseWordsNumber() {
    List<String> data = new ArrayList<>();
    // These ranges differ from the Chinese list and are counted in words, which matches the "词"
    // suffix that setWordsNumber adds.
    data.add("40-60");
    data.add("60-80");
    data.add("80-100");
    data.add("100-120");
    data.add("120-150");
    data.add("150+");

    OptionPicker picker = new OptionPicker(getActivity());
    picker.setData(data);
    picker.setDefaultValue(wordsNumber);
    picker.setTitle("字数要求");
    picker.setOnOptionPickedListener((position, item) -> {
      wordsNumber = (String) item;
      setWordsNumber();
    });
    picker.show();
  }

  @OnClick(R.id.ll_type) void onTypeClick() {
    List<String> data = new ArrayList<>();
    data.add("不限");
    data.add("记叙文");
    data.add("议论文");
    data.add("书信");

    OptionPicker picker = new OptionPicker(getActivity());
    picker.setData(data);
    picker.setTitle("写作体裁");
    // The genre list starts with "不限", which is also the field default.
    picker.setDefaultValue(type);
    picker.setOnOptionPickedListener((position, item) -> {
      type = (String) item;
      setType();
    });
    picker.show();
  }

  private void setType() {
    tv_type.setText(type);
  }

  private void setWordsNumber() {
    // For example, "60-80" is shown as "60-80词".
    tv_words_number.setText(wordsNumber + "词");
  }

  private void setGrade() {
    tv_grade.setText(grade);
  }

  @OnClick(R.id.ll_submit) void submit() {

    // Authentication comes first, so users who are not authenticated never use up the free try.
    if (!SharePreferencesUtils.isRealNameAuth()) {
      realNameAuth();
      return;
    }

    String require = et_require.getText().toString();

    // The requirement is the only subject input on this screen, so it must be non-empty. Text made
    // of only spaces still passes this check.
    if (TextUtils.isEmpty(require)) {
      ToastUtils.showShort("要求不能为空！！！");
      return;
    }

    // Non-VIP users get a single free try
    if (!UserData.isVip()) {
      // If the free try is already marked as used, the purchase dialog opens. Otherwise the try is
      // recorded before navigation and counts as spent from this point.
      if (SharePreferencesUtils.isAIWritingTry()) {
        Go2ByVipDialog.showDialog(getActivity());
        return;
      } else {
        SharePreferencesUtils.aiWritingTryUsed();
      }
    }

    // For example, the requirement "my family" with the defaults gives "请以my
    // family为要求，写一篇英语作文。适合三年级,字数在60-80字左右。".
    String prompt = String.format("请以%s为要求，写一篇英语作文。适合%s,字数在%s字左右。", require, grade, wordsNumber);
    // The requirement text is passed in the same argument position as the topic in the Chinese
    // screen.
    Navigator.go2WritingContentActivity(getActivity(), require, prompt);
  }

  private void realNameAuth() {

    new PermissionDialog(getActivity(), "根据要求用户发布信息、合成生成内容等服务前，需要核实用户信息，请先认证开启服务",
        new PermissionDialog.PermissionDialogCallBack() {
          @Override public void agree() {
            Navigator.go2RealNameAuthActivity(getContext());
          }

          // Declining does nothing, so no navigation happens.
          @Override public void disagree() {

          }
        }).show();
  }
}
