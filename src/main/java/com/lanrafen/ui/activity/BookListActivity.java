/*
 * Shows the textbook list screen: the shared header with back and title, and ProListFragment in
 * the container below it.
 */
package com.lanrafen.ui.activity;

import android.os.Bundle;

import com.lanrafen.R;
import com.lanrafen.ui.fragment.ProListFragment;

/**
 * The book lists: ProListFragment under the header.
 */
public class BookListActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_list);
        setBack();
        setTitle("课堂教材");
        // Added only on a fresh start; after a recreate the fragment manager restores the existing
        // fragment, so adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, ProListFragment.newInstance()).commit();
        }
    }
}
