/*
 * Hosts two child list fragments, one for books and one for media, and switches between them with
 * a radio group. Both children are created together with this fragment. They are added to its
 * child fragment manager when the activity is ready. After that they are only hidden or shown, in
 * one transaction per switch.
 */
package com.lanrafen.ui.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanrafen.R;

public class ProListFragment extends Fragment implements RadioGroup.OnCheckedChangeListener{

    @BindView(R.id.rg_nav)
    RadioGroup rg_nav;

    private Unbinder unbinder;
    /**
     * Index 0 goes with rb_book and index 1 with rb_media in onCheckedChanged; the same two
     * instances live as long as this fragment.
     */
    Fragment[] mFragments = {BookListFragment.newInstance(),MediaListFragment.newInstance()};
    public static Fragment newInstance(){
        return new ProListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_production_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        rg_nav.setOnCheckedChangeListener(this);
        // Both children are added once, as this fragment's children, and afterwards only hidden
        // or shown, so each keeps its loaded data across switches and view re-creations. The media
        // list is the one visible at first.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        for (Fragment fragment : mFragments) {
            // The isAdded check stops a second view creation from adding the same instance a
            // second time.
            if (!fragment.isAdded())
                fragmentTransaction.add(R.id.fl_production_container, fragment);
        }
        for (Fragment fragment : mFragments) {
            fragmentTransaction.hide(fragment);
        }
        fragmentTransaction.show(mFragments[1]);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null-checked because unbinder is only set once onCreateView has run.
        if(unbinder!=null)
            unbinder.unbind();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every child is hidden first and then at most one is shown; a checked id other than the
        // two handled leaves both hidden.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for(Fragment fragment  : mFragments){
            ft.hide(fragment);
        }
        //show选中的
        switch (group.getCheckedRadioButtonId()) {
            case R.id.rb_book:
                ft.show(mFragments[0]);
                break;
            case R.id.rb_media:
                ft.show(mFragments[1]);
                break;
        }
        ft.commit();
    }
}
