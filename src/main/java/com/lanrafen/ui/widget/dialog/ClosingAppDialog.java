/*
 * Dialog shown before the app closes, offering to finish the activity or to share, with a checkbox
 * to stop it appearing again.
 */
package com.lanrafen.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanrafen.R;
import com.lanrafen.utils.SharePreferencesUtils;
import com.lanrafen.utils.ShareThirdParty;

public class ClosingAppDialog extends Dialog {

    @BindView(R.id.tv_finish)
    TextView tv_finish;
    @BindView(R.id.tv_share)
    TextView tv_share;

    @BindView(R.id.cb_never_hint)
    CheckBox cb_never_hint;

    Activity mActivity;

    public ClosingAppDialog(@NonNull Activity activity) {
        super(activity);
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_closing_app);
        ButterKnife.bind(this, this);
        // Not cancelable, so the back key does not dismiss it and one of the two buttons must be
        // used.
        setCancelable(false);
    }

    @OnClick(R.id.tv_finish)
    void onFinish(){
        // The box means "never show again", so a ticked box saves false for whether the dialog may
        // show; onShare saves it the same way.
        SharePreferencesUtils.saveCanClosingAppDialogShow(!cb_never_hint.isChecked());
        dismiss();
        if(mActivity!=null){
            mActivity.finish();
        }
    }

    @OnClick(R.id.tv_share)
    void onShare(){
        SharePreferencesUtils.saveCanClosingAppDialogShow(!cb_never_hint.isChecked());
        dismiss();
        if (mActivity != null) {
            // The share view is opened over the activity, which is not finished on this path.
            ShareThirdParty.show(mActivity);
        }
    }

}
