/*
 * Connects LearningFragment to its inflated layout: the constructor looks up each view by id,
 * stores it in the fragment's fields and attaches click listeners that call the fragment's handler
 * methods. unbind reverses this. It nulls the fragment's view fields and detaches every listener,
 * so the views stop holding the fragment. The fragment keeps the returned Unbinder from
 * onCreateView and calls it in onDestroyView; after that, its view fields are null.
 */
package com.lanrafen.ui.aiLearn;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrafen.R;

public class LearningFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which also uses it to detect a second call.
   */
  private LearningFragment target;

  /**
   * These views are kept only so unbind can remove their click listeners. Three of them have no
   * field on the fragment.
   */
  private View ivSendView;
  private View tvAiWritingView;
  private View tvWordListView;
  private View tvMoreQuestionView;
  private View tvHandWritingView;
  private View llPhotoView;

  public LearningFragment_ViewBinding(final LearningFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so a layout mismatch fails during binding.
    target.rcv_chat = Utils.findRequiredViewAsType(source, R.id.rcv_chat, "field 'rcv_chat'", RecyclerView.class);
    target.et_message = Utils.findRequiredViewAsType(source, R.id.et_message, "field 'et_message'", EditText.class);
    target.ll_et_send = Utils.findRequiredViewAsType(source, R.id.ll_et_send, "field 'll_et_send'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_send, "field 'iv_send' and method 'onSendClick'");
    target.iv_send = Utils.castView(view, R.id.iv_send, "field 'iv_send'", ImageView.class);
    ivSendView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // released, which guards onSendClick against double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_AI_writing, "field 'tv_AI_writing' and method 'go2AIwritingActivity'");
    target.tv_AI_writing = Utils.castView(view, R.id.tv_AI_writing, "field 'tv_AI_writing'", TextView.class);
    tvAiWritingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.go2AIwritingActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_word_list, "field 'tv_word_list' and method 'go2wordList'");
    target.tv_word_list = Utils.castView(view, R.id.tv_word_list, "field 'tv_word_list'", TextView.class);
    tvWordListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.go2wordList();
      }
    });
    // tv_more_question, tv_hand_writing and ll_photo are bound to a method only, so the fragment
    // gets no field for them.
    view = Utils.findRequiredView(source, R.id.tv_more_question, "method 'onMoreQuestionClick'");
    tvMoreQuestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreQuestionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hand_writing, "method 'go2HandWriting'");
    tvHandWritingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.go2HandWriting();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_photo, "method 'photo'");
    llPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.photo();
      }
    });
  }

  @Override
  public void unbind() {
    LearningFragment target = this.target;
    // A second call throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcv_chat = null;
    target.et_message = null;
    target.ll_et_send = null;
    target.iv_send = null;
    target.tv_AI_writing = null;
    target.tv_word_list = null;

    // Removing each listener releases the view's reference to the fragment through its anonymous
    // click handler.
    ivSendView.setOnClickListener(null);
    ivSendView = null;
    tvAiWritingView.setOnClickListener(null);
    tvAiWritingView = null;
    tvWordListView.setOnClickListener(null);
    tvWordListView = null;
    tvMoreQuestionView.setOnClickListener(null);
    tvMoreQuestionView = null;
    tvHandWritingView.setOnClickListener(null);
    tvHandWritingView = null;
    llPhotoView.setOnClickListener(null);
    llPhotoView = null;
  }
}
