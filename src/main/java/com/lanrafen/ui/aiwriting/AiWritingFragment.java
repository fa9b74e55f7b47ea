/*
 * Hosts a two-tab writing screen in which two text labels swap a shared container between a
 * Chinese-writing fragment and an English-writing fragment. The same class also supplies the label
 * and icons for its bottom navigation tab. ButterKnife binds the view fields after inflation and
 * releases them in onDestroyView. Once the activity is created, a touch listener that hides the
 * keyboard is installed and the Chinese tab is shown. Each tab click replaces the container
 * contents, sets the chosen label to size 28 and sets the other label to 20.
 */
package com.lanrafen.ui.aiwriting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lanrafen.R;
import com.lanrafen.config.AppConfig;
import com.lanrafen.ui.fragment.BaseMainTabFragment;

public class AiWritingFragment extends BaseMainTabFragment {


  @BindView(R.id.tv_cn_writing) TextView tv_cn_writing;

  @BindView(R.id.tv_en_writing) TextView tv_en_writing;
  @BindView(R.id.fl_container) FrameLayout fl_container;


  private Unbinder unbinder;


  /**
   * Each child fragment is created once per host instance and reused on every switch, so the grade
   * and word-count values kept in its fields survive switching away and back.
   */
  CnWritingFragment cnWritingFragment = new CnWritingFragment();


  EnFragment enFragment = new EnFragment();

  public static AiWritingFragment newInstance() {
    return new AiWritingFragment();
  }


  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_ai_writing, container, false);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initView();
    // This must run after the bind in onCreateView because onCnClick resizes the bound labels.
    onCnClick();
  }

  // Hides the soft keyboard when the content area is touched
  private void softKeyboardSetting() {
    fl_container.setOnTouchListener((v, event) -> {
      InputMethodManager inputMethodManager =
          (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
      // Returning false leaves the touch unconsumed, so views inside the container still receive
      // it.
      return false;
    });
  }


  @OnClick(R.id.tv_cn_writing) void onCnClick() {
    // The transaction goes through the activity's fragment manager, and replace removes whichever
    // child is currently in fl_container.
    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.fl_container, cnWritingFragment);
    transaction.commit();
    tv_cn_writing.setTextSize(28);
    tv_en_writing.setTextSize(20);
  }

  @OnClick(R.id.tv_en_writing) void onEnClick() {
    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.fl_container, enFragment);
    transaction.commit();

    tv_cn_writing.setTextSize(20);
    tv_en_writing.setTextSize(28);
  }

  private void initView() {
    softKeyboardSetting();
  }

  @Override public String getBottomNavText() {
    // In audit mode the tab reads "智能写作"; otherwise it reads "AI写作".
    if (AppConfig.getInstance().isAudit()) {
      return "智能写作";
    }
    return "AI写作";
  }

  @Override public int getIconResUnSelect() {
    return R.mipmap.ic_ai_unselect;
  }

  @Override public int getIconResSelected() {
    return R.mipmap.ic_ai_select;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // The null check covers a view that is destroyed without a bind ever having set unbinder.
    if (unbinder != null) {
      unbinder.unbind();
    }
  }
}
