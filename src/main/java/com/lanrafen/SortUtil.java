/*
 * Builds the main screen's tab list with new fragment instances on every call, so each caller owns
 * the fragments it gets. A tab's index in the list is its position on the screen.
 */
package com.lanrafen;

import com.lanrafen.ui.aiLearn.LearningFragment;
import com.lanrafen.ui.aiwriting.AiWritingFragment;
import com.lanrafen.ui.fragment.BaseMainTabFragment;
import com.lanrafen.ui.fragment.HomeFragment;

import java.util.ArrayList;

public class SortUtil {
    /** The main screen's tabs, in their order. */
    public static ArrayList<BaseMainTabFragment> getMainFragment() {
        ArrayList<BaseMainTabFragment> fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(LearningFragment.newInstance());
        fragments.add(AiWritingFragment.newInstance());
        return fragments;
    }
}
