/*
 * Pages through a fixed list of prebuilt tab fragments. Only the page on screen reaches the
 * resumed state; the others stop at started.
 */
package com.lanrafen.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lanrafen.ui.fragment.BaseMainTabFragment;

import java.util.List;

public class MainFragmentAdapter extends FragmentPagerAdapter {
    private final List<BaseMainTabFragment> fragments;

    public MainFragmentAdapter(FragmentManager fm, List<BaseMainTabFragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt instance; the pager asks for it only when no fragment is attached
        // yet for that position.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
