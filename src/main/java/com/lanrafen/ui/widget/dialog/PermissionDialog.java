/*
 * An AlertDialog whose title and button labels are fixed and whose message comes from the caller.
 * The positive button calls agree and the negative button calls disagree. Closing the dialog by
 * back or by an outside tap calls neither.
 */
package com.lanrafen.ui.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Asks the user to agree before a service starts (e.g. real-name authentication).
 */
public class PermissionDialog extends AlertDialog {

    public PermissionDialog(Activity activity, String message, PermissionDialogCallBack callBack) {
        super(activity);
        setTitle("提示");
        setMessage(message);
        setButton(BUTTON_POSITIVE, "去认证", (dialog, which) -> callBack.agree());
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> callBack.disagree());
    }

    public interface PermissionDialogCallBack {
        void agree();

        void disagree();
    }
}
