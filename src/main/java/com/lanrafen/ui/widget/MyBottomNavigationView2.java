/*
 * Horizontal bar that builds one equal-width item per tab fragment, each an icon above its label.
 * A click first selects that item and then gives the listener its index. setSelectedItemId sets
 * the colours and icons of all items from the stored fragment list, so setFragments must come
 * first. Calling setFragments again rebuilds every item, with no icon shown and none selected
 * until setSelectedItemId runs.
 */
package com.lanrafen.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanrafen.R;
import com.lanrafen.ui.fragment.BaseMainTabFragment;

import java.util.List;

/**
 * The main screen's bottom navigation: one item per tab (its getBottomNavText and icons); the
 * item id is the tab's position.
 */
public class MyBottomNavigationView2 extends LinearLayout {

    public interface OnNavigationItemSelectedListener {
        void onNavigationItemSelected(int id);
    }

    private List<BaseMainTabFragment> fragments;
    private OnNavigationItemSelectedListener listener;

    public MyBottomNavigationView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setFragments(List<BaseMainTabFragment> fragments) {
        this.fragments = fragments;
        removeAllViews();
        for (int i = 0; i < fragments.size(); i++) {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER);
            // The icon starts empty and gets its image only in setSelectedItemId.
            item.addView(new ImageView(getContext()), new LayoutParams(dp(24), dp(24)));
            TextView text = new TextView(getContext());
            text.setText(fragments.get(i).getBottomNavText());
            text.setGravity(Gravity.CENTER);
            item.addView(text);
            // A final copy lets the lambda capture this item's index rather than the changing loop
            // variable.
            final int id = i;
            item.setOnClickListener(v -> {
                setSelectedItemId(id);
                if (listener != null) {
                    listener.onNavigationItemSelected(id);
                }
            });
            // Width 0 with weight 1 splits the bar equally; four tabs each take a quarter.
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Marks the item of this position as selected and the others as not. */
    public void setSelectedItemId(int id) {
        // Children and fragments are matched by position; an id outside 0 to count-1 leaves every
        // item unselected.
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout item = (LinearLayout) getChildAt(i);
            boolean selected = i == id;
            item.setSelected(selected);
            ((ImageView) item.getChildAt(0)).setImageResource(selected
                    ? fragments.get(i).getIconResSelected() : fragments.get(i).getIconResUnSelect());
            ((TextView) item.getChildAt(1)).setTextColor(ContextCompat.getColor(getContext(),
                    selected ? R.color.nav_text_selected : R.color.nav_text_unselect));
        }
    }

    private int dp(int value) {
        // Converts dp to pixels, dropping the fraction: at density 1.5, 24 dp gives 36 pixels.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
