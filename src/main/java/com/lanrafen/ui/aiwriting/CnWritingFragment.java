/*
 * Collects a topic, a grade, a word-count range and optional extra requirements for a Chinese
 * composition. It builds a Chinese prompt from them and opens the content screen with the topic
 * and the prompt. The grade and word count are held in string fields, changed through wheel
 * pickers and shown through setGrade and setWordsNumber. Submission is checked in this order:
 * real-name authentication, then a non-empty topic, then, for non-VIP users, a single free try
 * recorded in shared preferences.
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

public class CnWritingFragment extends Fragment {

  @BindView(R.id.tv_grade) TextView tv_grade;
  @BindView(R.id.tv_submit) TextView tv_submit;

  @BindView(R.id.tv_words_number) TextView tv_words_number;

  @BindView(R.id.et_topic) EditText et_topic;

  @BindView(R.id.et_require) EditText et_require;

  private Unbinder unbinder;

  /**
   * The default must match an entry in chooseGrade's list so that the picker can preselect it.
   */
  private String grade = "三年级";

  private String wordsNumber = "300-400";


  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_cn_writing, container, false);
    unbinder = ButterKnife.bind(this, view);
    // The dialog style is set before initView and before any picker is built, so every picker
    // opened from this screen uses style 3.
    DialogConfig.setDialogStyle(3);
    initView();
    return view;
  }

  private void initView() {
    setGrade();
    setWordsNumber();

    // VIP status is read only when the view is created, so the button label stays the same until
    // the view is rebuilt.
    if (UserData.isVip()) {
      tv_submit.setText("一键成文");
    } else {
      tv_submit.setText("一键成文(免费试用一次)");
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  @OnClick(R.id.ll_grade) void chooseGrade() {
    List<String> data = new ArrayList<>();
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
    // The current value is preselected, so reopening the picker after choosing "初二" starts on
    // "初二".
    picker.setDefaultValue(grade);
    picker.setTitle("选择年级");
    picker.setOnOptionPickedListener((position, item) -> {
      // The item is one of the strings added above, so this cast holds.
      grade = (String) item;
      setGrade();
    });
    picker.show();
  }

  @OnClick(R.id.ll_words_number) void chooseWordsNumber() {
    List<String> data = new ArrayList<>();
    data.add("100以内");
    data.add("100-200");
    data.add("200-300");
    data.add("300-400");
    data.add("400-500");
    data.add("500-600");
    data.add("600-800");
    data.add("800+");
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

  private void setGrade() {
    tv_grade.setText(grade);
  }

  private void setWordsNumber() {
    // For example, "300-400" is shown as "300-400字".
    tv_words_number.setText(wordsNumber + "字");
  }

  @OnClick(R.id.ll_submit) void submit() {

    // Authentication is checked first, so an unauthenticated user never reaches the step that uses
    // up the free try.
    if (!SharePreferencesUtils.isRealNameAuth()) {
      realNameAuth();
      return;
    }

    String topic = et_topic.getText().toString();

    if (TextUtils.isEmpty(topic)) {
      ToastUtils.showShort("作文题目不能为空！！！");
      return;
    }

    // Non-VIP users get a single free try
    if (!UserData.isVip()) {
      // Once the flag is set, non-VIP users see the purchase dialog. Otherwise the try is marked
      // as used here, before navigation, so it counts as spent even if the user leaves the content
      // screen at once.
      if (SharePreferencesUtils.isAIWritingTry()) {
        Go2ByVipDialog.showDialog(getActivity());
        return;
      } else {
        SharePreferencesUtils.aiWritingTryUsed();
      }
    }

    // For example, topic "春天" with the defaults gives "请以春天为题目，写一篇作文。适合三年级,字数在300-400字左右。".
    String prompt = String.format("请以%s为题目，写一篇作文。适合%s,字数在%s字左右。",
        topic,
        grade,
        wordsNumber);

    String writingRequire = et_require.getText().toString();

    if (!TextUtils.isEmpty(writingRequire)) {
      // Extra requirements are appended only when present, for example "要求：多用比喻。".
      prompt = prompt + String.format("要求：%s。", writingRequire);
    }
    Navigator.go2WritingContentActivity(getActivity(), topic, prompt);
  }

  private void realNameAuth() {

    new PermissionDialog(getActivity(), "根据要求用户发布信息、合成生成内容等服务前，需要核实用户信息，请先认证开启服务",
        new PermissionDialog.PermissionDialogCallBack() {
          @Override public void agree() {
            Navigator.go2RealNameAuthActivity(getContext());
          }

          // Declining does nothing, so submit ends without navigating anywhere.
          @Override public void disagree() {

          }
        }).show();
  }
}
