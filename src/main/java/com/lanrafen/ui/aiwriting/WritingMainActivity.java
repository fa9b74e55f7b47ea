/*
 * Screen with a fixed title and a back button that puts one AiWritingFragment into its fl_main
 * container.
 */
package com.lanrafen.ui.aiwriting;

import android.os.Bundle;

import com.lanrafen.R;
import com.lanrafen.ui.activity.BaseActivity;

/** AI writing as a screen of its own: hosts AiWritingFragment. */
public class WritingMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writing_main);
        setTitle("AI写作");
        setBack();
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and adding it again would put a second copy into fl_main.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_main, AiWritingFragment.newInstance())
                    .commit();
        }
    }
}
