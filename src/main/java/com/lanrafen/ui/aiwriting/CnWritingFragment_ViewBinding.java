/*
 * Connects CnWritingFragment's five text fields to an inflated view. Clicks on the grade,
 * word-count and submit rows go to chooseGrade, chooseWordsNumber and submit. unbind clears the
 * fields and detaches the three row listeners.
 */
package com.lanrafen.ui.aiwriting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrafen.R;

public class CnWritingFragment_ViewBinding implements Unbinder {
  private CnWritingFragment target;

  private View llGradeView;

  private View llWordsNumberView;

  private View llSubmitView;

  public CnWritingFragment_ViewBinding(final CnWritingFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, with the given description, if the id is absent or the view has a
    // different type, so a mismatch with the layout fails as soon as the fragment binds.
    target.tv_grade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'tv_grade'", TextView.class);
    target.tv_submit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tv_submit'", TextView.class);
    target.tv_words_number = Utils.findRequiredViewAsType(source, R.id.tv_words_number, "field 'tv_words_number'", TextView.class);
    target.et_topic = Utils.findRequiredViewAsType(source, R.id.et_topic, "field 'et_topic'", EditText.class);
    target.et_require = Utils.findRequiredViewAsType(source, R.id.et_require, "field 'et_require'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ll_grade, "method 'chooseGrade'");
    // Only the clickable rows are kept in fields because unbind must remove their listeners, while
    // the text views are only nulled on the target.
    llGradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseGrade();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_words_number, "method 'chooseWordsNumber'");
    llWordsNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseWordsNumber();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_submit, "method 'submit'");
    llSubmitView = view;
    // The debouncing listener ignores rapid repeated taps, so a double tap on submit does not run
    // the checks and navigation twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind() {
    CnWritingFragment target = this.target;
    // A second unbind throws instead of returning quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_grade = null;
    target.tv_submit = null;
    target.tv_words_number = null;
    target.et_topic = null;
    target.et_require = null;

    // Clearing the listeners stops the rows from keeping the fragment reachable after its view is
    // destroyed.
    llGradeView.setOnClickListener(null);
    llGradeView = null;
    llWordsNumberView.setOnClickListener(null);
    llWordsNumberView = null;
    llSubmitView.setOnClickListener(null);
    llSubmitView = null;
  }
}
