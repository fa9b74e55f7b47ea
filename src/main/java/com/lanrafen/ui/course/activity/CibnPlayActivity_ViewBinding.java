/*
 * ButterKnife binding that fills CibnPlayActivity's view fields from the layout and clears them
 * again on unbind. The one-argument constructor searches the window's decor view, and the
 * two-argument one searches any given root. unbind can run once only: it clears its target first,
 * so a second call throws.
 */
package com.lanrafen.ui.course.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrafen.R;
import com.lanrafen.cibn.CustomCIBNVideoPlayer;

public class CibnPlayActivity_ViewBinding implements Unbinder {
  private CibnPlayActivity target;

  @UiThread
  public CibnPlayActivity_ViewBinding(CibnPlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CibnPlayActivity_ViewBinding(CibnPlayActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted string names the field in that error.
    target.cibnVideoPlayer = Utils.findRequiredViewAsType(source, R.id.cibn_player, "field 'cibnVideoPlayer'", CustomCIBNVideoPlayer.class);
    target.rcv_video_list = Utils.findRequiredViewAsType(source, R.id.rcv_video_list, "field 'rcv_video_list'", RecyclerView.class);
    target.tv_video_name = Utils.findRequiredViewAsType(source, R.id.tv_video_name, "field 'tv_video_name'", TextView.class);
    target.tv_duration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tv_duration'", TextView.class);
    target.tv_video_size = Utils.findRequiredViewAsType(source, R.id.tv_video_size, "field 'tv_video_size'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CibnPlayActivity target = this.target;
    // Guards against a second unbind, since target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cibnVideoPlayer = null;
    target.rcv_video_list = null;
    target.tv_video_name = null;
    target.tv_duration = null;
    target.tv_video_size = null;
  }
}
