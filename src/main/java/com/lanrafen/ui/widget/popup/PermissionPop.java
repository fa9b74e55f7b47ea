package com.lanrafen.ui.widget.popup;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lanrafen.R;
import com.zyyoona7.popup.EasyPopup;

/**
 * Tells why a permission is asked before Android asks for it: the submit button hands the popup
 * to the caller, who requests the permission and dismisses it.
 */
public class PermissionPop {

    public interface IPermissionBtSubmit {
        void permissionSubmit(EasyPopup easyPopup);
    }

    public static void show(View parent, String title, String content, IPermissionBtSubmit submit) {
        EasyPopup popup = EasyPopup.create()
                .setContentView(parent.getContext(), R.layout.pop_permission)
                .apply();
        ((TextView) popup.findViewById(R.id.tv_permission_title)).setText(title);
        ((TextView) popup.findViewById(R.id.tv_permission_content)).setText(content);
        popup.findViewById(R.id.tv_permission_submit).setOnClickListener(v -> submit.permissionSubmit(popup));
        popup.showAtLocation(parent, Gravity.TOP, 0, 0);
    }
}
