/*
 * Binds the two EditText fields and sends debounced clicks on the submit view to submit(); that
 * view has no field of its own, so it is held in submitView only for unbind.
 */
package com.lanrafen.ui.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrafen.R;

public class RealNameAuthActivity_ViewBinding implements Unbinder {
    private RealNameAuthActivity target;

    private View submitView;

    public RealNameAuthActivity_ViewBinding(RealNameAuthActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RealNameAuthActivity_ViewBinding(RealNameAuthActivity target, View source) {
        this.target = target;

        target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
        target.et_id = Utils.findRequiredViewAsType(source, R.id.et_id, "field 'et_id'", EditText.class);
        // Throws if the layout lacks tv_submit, naming the submit method in the message.
        View view = Utils.findRequiredView(source, R.id.tv_submit, "method 'submit'");
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit();
            }
        });
    }

    @Override
    public void unbind() {
        RealNameAuthActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.et_name = null;
        target.et_id = null;

        // The listener captured target, so detaching it drops that last reference to the activity.
        submitView.setOnClickListener(null);
        submitView = null;
    }
}
