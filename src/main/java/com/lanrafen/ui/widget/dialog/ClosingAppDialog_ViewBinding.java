/*
 * ButterKnife binding for ClosingAppDialog: it finds the two text buttons and the checkbox in the
 * dialog's view, stores them in the dialog's fields, and routes clicks to onFinish and onShare.
 * The clicked views are also kept here so that unbind can detach their listeners.
 */
package com.lanrafen.ui.widget.dialog;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrafen.R;

public class ClosingAppDialog_ViewBinding implements Unbinder {
    private ClosingAppDialog target;

    private View tvFinishView;
    private View tvShareView;

    @UiThread
    public ClosingAppDialog_ViewBinding(ClosingAppDialog target) {
        // The one-argument form binds against the dialog window's decor view, so the content view
        // must already be set or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ClosingAppDialog_ViewBinding(final ClosingAppDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the given description when the id is absent, so a layout
        // without tv_finish is rejected at bind time.
        view = Utils.findRequiredView(source, R.id.tv_finish, "field 'tv_finish' and method 'onFinish'");
        target.tv_finish = Utils.castView(view, R.id.tv_finish, "field 'tv_finish'", TextView.class);
        tvFinishView = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does not call
        // onFinish twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFinish();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share, "field 'tv_share' and method 'onShare'");
        target.tv_share = Utils.castView(view, R.id.tv_share, "field 'tv_share'", TextView.class);
        tvShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShare();
            }
        });

        target.cb_never_hint = Utils.findRequiredViewAsType(source, R.id.cb_never_hint, "field 'cb_never_hint'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ClosingAppDialog target = this.target;
        // Calling unbind twice throws, since the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_finish = null;
        target.tv_share = null;

        target.cb_never_hint = null;

        // Listeners are removed so the views no longer hold references to the dialog through the
        // click callbacks.
        tvFinishView.setOnClickListener(null);
        tvFinishView = null;
        tvShareView.setOnClickListener(null);
        tvShareView = null;
    }
}
