/*
 * Connects AiWritingFragment's two tab labels and its container to an inflated view. Clicks on
 * each label go through debouncing listeners to onCnClick or onEnClick, and unbind reverses all of
 * this.
 */
package com.lanrafen.ui.aiwriting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrafen.R;

public class AiWritingFragment_ViewBinding implements Unbinder {
  private AiWritingFragment target;

  private View tvCnWritingView;

  private View tvEnWritingView;

  public AiWritingFragment_ViewBinding(final AiWritingFragment target, View source) {
    this.target = target;

    View view;
    // If the id is missing from the layout, findRequiredView throws an error that includes this
    // description, so the failure appears at bind time rather than as a later null.
    view = Utils.findRequiredView(source, R.id.tv_cn_writing, "field 'tv_cn_writing' and method 'onCnClick'");
    target.tv_cn_writing = Utils.castView(view, R.id.tv_cn_writing, "field 'tv_cn_writing'", TextView.class);
    // The view is kept so that unbind can detach its click listener.
    tvCnWritingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_en_writing, "field 'tv_en_writing' and method 'onEnClick'");
    target.tv_en_writing = Utils.castView(view, R.id.tv_en_writing, "field 'tv_en_writing'", TextView.class);
    tvEnWritingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEnClick();
      }
    });
    // This also fails at bind time if the view is absent or is not a FrameLayout.
    target.fl_container = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'fl_container'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    AiWritingFragment target = this.target;
    // A second unbind throws here, so callers must unbind at most once for each bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_cn_writing = null;
    target.tv_en_writing = null;
    target.fl_container = null;

    // Removing the listeners drops the anonymous classes that point back to the fragment.
    tvCnWritingView.setOnClickListener(null);
    tvCnWritingView = null;
    tvEnWritingView.setOnClickListener(null);
    tvEnWritingView = null;
  }
}
