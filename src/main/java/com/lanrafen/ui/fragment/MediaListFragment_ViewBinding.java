/*
 * ButterKnife binding that fills MediaListFragment's list, filter and refresh layout from a given
 * root view and sets them to null on unbind. There is only the two-argument constructor, so the
 * caller must pass the fragment's inflated view.
 */
package com.lanrafen.ui.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrafen.R;
import com.lanrafen.ui.widget.GradePublisherFilter;

public class MediaListFragment_ViewBinding implements Unbinder {
    private MediaListFragment target;

    @UiThread
    public MediaListFragment_ViewBinding(MediaListFragment target, View source) {
        this.target = target;

        target.rv_booklist = Utils.findRequiredViewAsType(source, R.id.rv_booklist, "field 'rv_booklist'", RecyclerView.class);
        // Field name and view id differ here: gradePublisherFilter is bound from R.id.filter.
        target.gradePublisherFilter = Utils.findRequiredViewAsType(source, R.id.filter, "field 'gradePublisherFilter'", GradePublisherFilter.class);
        target.refresh_layout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refresh_layout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MediaListFragment target = this.target;
        // unbind works once only: target is cleared before the fields, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_booklist = null;
        target.gradePublisherFilter = null;
        target.refresh_layout = null;
    }
}
