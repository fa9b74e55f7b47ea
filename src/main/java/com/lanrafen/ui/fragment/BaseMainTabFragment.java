/*
 * Base for main-screen tabs. It has helpers that write the shared header (title text, right icon
 * with its click handler) into the fragment's view. It also has defaults for the bottom navigation
 * label and icons, which subclasses override.
 */
package com.lanrafen.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanrafen.R;
import com.lanrafen.ui.activity.BaseActivity;

/**
 * A tab of the main screen: its header (layout_header in its layout) and its entry in the bottom
 * navigation.
 */
public class BaseMainTabFragment extends Fragment {

    /**
     * Call only after onCreateView has returned, since getView() is null before that; the layout
     * must contain tv_title.
     */
    public void setTitle(String title) {
        TextView tvTitle = getView().findViewById(R.id.tv_title);
        tvTitle.setText(title);
    }

    public void setHeaderRightImageView(int resId, View.OnClickListener listener) {
        ImageView right = getView().findViewById(R.id.iv_header_right);
        right.setImageResource(resId);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(listener);
    }

    /**
     * Forwards to the host activity only when it is a BaseActivity; otherwise it does nothing.
     */
    public void getNotchParams() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).getNotchParams();
        }
    }

    public String getBottomNavText() {
        return "";
    }

    public int getIconResSelected() {
        return 0;
    }

    public int getIconResUnSelect() {
        return 0;
    }
}
