/*
 * Wires MyTextbookActivity's RecyclerView and notice TextView, and routes clicks on the notice to
 * noticeClick; unbind clears the fields and detaches the listener.
 */
package com.lanrafen.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrafen.R;

public class MyTextbookActivity_ViewBinding implements Unbinder {
    private MyTextbookActivity target;

    private View noticeView;

    public MyTextbookActivity_ViewBinding(MyTextbookActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MyTextbookActivity_ViewBinding(MyTextbookActivity target, View source) {
        this.target = target;

        target.rcv_book_list = Utils.findRequiredViewAsType(source, R.id.rcv_book_list, "field 'rcv_book_list'", RecyclerView.class);
        // One lookup serves both the field and the click handler; the view is kept in noticeView
        // so unbind can remove the listener.
        View view = Utils.findRequiredView(source, R.id.tv_notice, "field 'tv_notice' and method 'noticeClick'");
        target.tv_notice = Utils.castView(view, R.id.tv_notice, "field 'tv_notice'", TextView.class);
        noticeView = view;
        // DebouncingOnClickListener ignores a click that follows another too closely, so a quick
        // double tap calls noticeClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.noticeClick();
            }
        });
    }

    @Override
    public void unbind() {
        MyTextbookActivity target = this.target;
        // Throws on a second unbind, as target is nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rcv_book_list = null;
        target.tv_notice = null;

        noticeView.setOnClickListener(null);
        noticeView = null;
    }
}
