/*
 * Binds EnglishCorrectionActivity's views and click handlers. The constructor finds each annotated
 * view by id under the given root and stores it in the matching activity field. It then attaches
 * debounced click listeners that call checkPermissionBeforeCamera and pickFromLibrary. unbind
 * reverses this by clearing the fields and removing both listeners, and it may run only once per
 * binding.
 */
package com.lanrafen.ui.tabLearn.correction;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.lanrafen.R;
import com.white.progressview.HorizontalProgressView;

public class EnglishCorrectionActivity_ViewBinding implements Unbinder {
  private EnglishCorrectionActivity target;

  /**
   * Kept so unbind can detach the camera button's listener; viewLibrary serves the same role for
   * the library button.
   */
  private View viewCamera;

  private View viewLibrary;

  @UiThread
  public EnglishCorrectionActivity_ViewBinding(EnglishCorrectionActivity target) {
    // Searches from the window's decor view, so the layout must already be set, as onCreate does
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EnglishCorrectionActivity_ViewBinding(final EnglishCorrectionActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, naming the field in its message.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_container, "field 'imageView'", ImageView.class);
    target.cpb_score = Utils.findRequiredViewAsType(source, R.id.cpb_score, "field 'cpb_score'", CircularProgressBar.class);
    target.tv_whole_score = Utils.findRequiredViewAsType(source, R.id.tv_whole_score, "field 'tv_whole_score'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.pb_content = Utils.findRequiredViewAsType(source, R.id.pb_content, "field 'pb_content'", HorizontalProgressView.class);
    target.tv_sentence = Utils.findRequiredViewAsType(source, R.id.tv_sentence, "field 'tv_sentence'", TextView.class);
    target.pb_sentence = Utils.findRequiredViewAsType(source, R.id.pb_sentence, "field 'pb_sentence'", HorizontalProgressView.class);
    target.tv_structure = Utils.findRequiredViewAsType(source, R.id.tv_structure, "field 'tv_structure'", TextView.class);
    target.pb_structure = Utils.findRequiredViewAsType(source, R.id.pb_structure, "field 'pb_structure'", HorizontalProgressView.class);
    target.tv_word = Utils.findRequiredViewAsType(source, R.id.tv_word, "field 'tv_word'", TextView.class);
    target.pb_word = Utils.findRequiredViewAsType(source, R.id.pb_word, "field 'pb_word'", HorizontalProgressView.class);
    target.rcv_sentence = Utils.findRequiredViewAsType(source, R.id.rcv_sentence, "field 'rcv_sentence'", RecyclerView.class);
    target.ll_root = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'll_root'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_camera, "method 'checkPermissionBeforeCamera'");
    viewCamera = view;
    // DebouncingOnClickListener ignores further clicks on bound views until the main thread has
    // run again after the first, so a quick double tap triggers the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.checkPermissionBeforeCamera();
      }
    });
    // The library button goes straight to pickFromLibrary, which makes its own permission check.
    view = Utils.findRequiredView(source, R.id.tv_library, "method 'pickFromLibrary'");
    viewLibrary = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.pickFromLibrary();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EnglishCorrectionActivity target = this.target;
    // A second call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's bound view fields are null, so activity code must not use them
    // once unbound.
    target.imageView = null;
    target.cpb_score = null;
    target.tv_whole_score = null;
    target.tv_content = null;
    target.pb_content = null;
    target.tv_sentence = null;
    target.pb_sentence = null;
    target.tv_structure = null;
    target.pb_structure = null;
    target.tv_word = null;
    target.pb_word = null;
    target.rcv_sentence = null;
    target.ll_root = null;

    viewCamera.setOnClickListener(null);
    viewCamera = null;
    viewLibrary.setOnClickListener(null);
    viewLibrary = null;
  }
}
