/*
 * ButterKnife binding for ProListFragment: the constructor looks up the radio group in the
 * inflated view and stores it in the fragment, and unbind clears it again.
 */
package com.lanrafen.ui.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrafen.R;

public class ProListFragment_ViewBinding implements Unbinder {
    private ProListFragment target;

    @UiThread
    public ProListFragment_ViewBinding(ProListFragment target, View source) {
        this.target = target;

        target.rg_nav = Utils.findRequiredViewAsType(source, R.id.rg_nav, "field 'rg_nav'", RadioGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProListFragment target = this.target;
        // A second unbind throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rg_nav = null;
    }
}
