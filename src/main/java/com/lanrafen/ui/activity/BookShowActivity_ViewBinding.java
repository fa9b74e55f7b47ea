/*
 * Connects BookShowActivity's fields and click handlers to the views of its layout. The
 * two-argument constructor looks up each view by id under the source view and stores it in the
 * activity's field. For clickable views it also attaches a DebouncingOnClickListener that calls
 * the matching activity method. Views with listeners are kept in private fields too, so unbind can
 * detach their listeners after the activity's fields are cleared. unbind can succeed only once per
 * binding.
 */
package com.lanrafen.ui.activity;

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

import com.lanrafen.R;

public class BookShowActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind; a second unbind call then throws.
   */
  private BookShowActivity target;

  /**
   * Held only so unbind can remove listeners. The second video, recommend, word and sentence
   * buttons have no activity field, so these fields are their only references here.
   */
  private View btnTextbookNewView;
  private View btnTextbookOldView;
  private View btnTextvideoView;
  private View ivVipBannerView;
  private View btnHandWriteView;
  private View btnTextvideo2View;
  private View btnRecommendVideoView;
  private View btnWordListView;
  private View btnSentenceListView;

  @UiThread
  public BookShowActivity_ViewBinding(BookShowActivity target) {
    // Searches the window's decor view, so the activity must set its content view before binding,
    // as onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BookShowActivity_ViewBinding(final BookShowActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
    target.iv_cover_bg = Utils.findRequiredViewAsType(source, R.id.iv_cover_bg, "field 'iv_cover_bg'", ImageView.class);
    // Button fields are typed View, so no cast is needed; the same view fills the field and
    // receives the listener.
    view = Utils.findRequiredView(source, R.id.btn_textbook_new, "field 'btn_textbook_new' and method 'onTextbookClickNew'");
    target.btn_textbook_new = view;
    btnTextbookNewView = view;
    // The debouncing listener ignores clicks arriving in quick succession, so a double tap doesn't
    // run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextbookClickNew();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_textbook_old, "field 'btn_textbook_old' and method 'onTextbookClickOld'");
    target.btn_textbook_old = view;
    btnTextbookOldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextbookClickOld();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_textvideo, "field 'btn_textvideo' and method 'onTextvideoClick'");
    target.btn_textvideo = view;
    btnTextvideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextvideoClick();
      }
    });
    target.ll_recommend_book_1 = Utils.findRequiredViewAsType(source, R.id.ll_recommend_book_1, "field 'll_recommend_book_1'", LinearLayout.class);
    target.rcv_recommend_book_1 = Utils.findRequiredViewAsType(source, R.id.rcv_recommend_book_1, "field 'rcv_recommend_book_1'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_vip_banner, "field 'iv_vip_banner' and method 'go2payVip'");
    // The view is first fetched as a plain View for the listener, then cast to ImageView for the
    // field.
    target.iv_vip_banner = Utils.castView(view, R.id.iv_vip_banner, "field 'iv_vip_banner'", ImageView.class);
    ivVipBannerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.go2payVip();
      }
    });
    target.iv_2024 = Utils.findRequiredViewAsType(source, R.id.iv_2024, "field 'iv_2024'", ImageView.class);
    target.tv_book_title = Utils.findRequiredViewAsType(source, R.id.tv_book_title, "field 'tv_book_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_hand_write, "field 'btn_hand_write' and method 'go2handWrite'");
    target.btn_hand_write = Utils.castView(view, R.id.btn_hand_write, "field 'btn_hand_write'", ImageView.class);
    btnHandWriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.go2handWrite();
      }
    });
    // The second video button shares onTextvideoClick with btn_textvideo.
    view = Utils.findRequiredView(source, R.id.btn_textvideo_2, "method 'onTextvideoClick'");
    btnTextvideo2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextvideoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_recommend_video, "method 'go2RecommendCourse'");
    btnRecommendVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.go2RecommendCourse();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_word_list, "method 'go2textbookWordList'");
    btnWordListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.go2textbookWordList();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sentence_list, "method 'go2sentenceList'");
    btnSentenceListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.go2sentenceList();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BookShowActivity target = this.target;
    // Guards against unbinding the same binding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.iv_cover = null;
    target.iv_cover_bg = null;
    target.btn_textbook_new = null;
    target.btn_textbook_old = null;
    target.btn_textvideo = null;
    target.ll_recommend_book_1 = null;
    target.rcv_recommend_book_1 = null;
    target.iv_vip_banner = null;
    target.iv_2024 = null;
    target.tv_book_title = null;
    target.btn_hand_write = null;

    // Clearing listeners stops these views from calling back into the activity.
    btnTextbookNewView.setOnClickListener(null);
    btnTextbookNewView = null;
    btnTextbookOldView.setOnClickListener(null);
    btnTextbookOldView = null;
    btnTextvideoView.setOnClickListener(null);
    btnTextvideoView = null;
    ivVipBannerView.setOnClickListener(null);
    ivVipBannerView = null;
    btnHandWriteView.setOnClickListener(null);
    btnHandWriteView = null;
    btnTextvideo2View.setOnClickListener(null);
    btnTextvideo2View = null;
    btnRecommendVideoView.setOnClickListener(null);
    btnRecommendVideoView = null;
    btnWordListView.setOnClickListener(null);
    btnWordListView = null;
    btnSentenceListView.setOnClickListener(null);
    btnSentenceListView = null;
  }
}
