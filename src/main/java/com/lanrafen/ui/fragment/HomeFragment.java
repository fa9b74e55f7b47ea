/*
 * Home tab that only inflates its layout and supplies its bottom navigation label and its selected
 * and unselected icons.
 */
package com.lanrafen.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrafen.R;

/**
 * The home tab: one button per entry; each names its MainActivity handler in android:onClick.
 */
public class HomeFragment extends BaseMainTabFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public String getBottomNavText() {
        return "首页";
    }

    @Override
    public int getIconResSelected() {
        return R.mipmap.ic_home_select;
    }

    @Override
    public int getIconResUnSelect() {
        return R.mipmap.ic_home_unselect;
    }
}
