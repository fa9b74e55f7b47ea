/*
 * Vertical layout with two horizontally scrolling rows built once in the constructor: grades on
 * top, publishers below. Each add call clears its own row and then creates one TextView per item.
 * A tab is coloured and marked selected when its id equals the chosen item's id. Its click passes
 * the item to the listener.
 */
package com.lanrafen.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrafen.bean.Grade;
import com.lanrafen.bean.Publisher;

import java.util.List;

/**
 * Two rows of tabs, grades and publishers, the chosen one of each marked; a tap goes to the
 * listener. Adding the tabs again replaces them.
 */
public class GradePublisherFilter extends LinearLayout {

    public interface OnFilterListener {
        void onGradeClick(Grade grade);

        void onPublisherClick(Publisher publisher);
    }

    private final LinearLayout gradeRow;
    private final LinearLayout publisherRow;
    private OnFilterListener onFilterListener;

    /**
     * The only constructor takes an AttributeSet, so the view is created by XML inflation.
     */
    public GradePublisherFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        gradeRow = addRow();
        publisherRow = addRow();
    }

    /**
     * Each row sits in its own HorizontalScrollView, which holds a single child, so a long row
     * scrolls sideways.
     */
    private LinearLayout addRow() {
        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        LinearLayout row = new LinearLayout(getContext());
        scroll.addView(row);
        addView(scroll);
        return row;
    }

    public void setOnFilterListener(OnFilterListener listener) {
        this.onFilterListener = listener;
    }

    public void addGradeTab(List<Grade> grades, Grade chosen) {
        gradeRow.removeAllViews();
        for (Grade grade : grades) {
            // Matching uses the id with equals, so a chosen item loaded from preferences matches
            // its entry in a fresh list even when it is another object; a null chosen item marks
            // no tab.
            addTab(gradeRow, grade.getName(), chosen != null && grade.getId().equals(chosen.getId()),
                    v -> onFilterListener.onGradeClick(grade));
        }
    }

    public void addPublisherTab(List<Publisher> publishers, Publisher chosen) {
        publisherRow.removeAllViews();
        for (Publisher publisher : publishers) {
            addTab(publisherRow, publisher.getFullName(),
                    chosen != null && publisher.getPublisherId().equals(chosen.getPublisherId()),
                    v -> onFilterListener.onPublisherClick(publisher));
        }
    }

    private void addTab(LinearLayout row, String name, boolean chosen, OnClickListener listener) {
        TextView tab = new TextView(getContext());
        tab.setText(name);
        tab.setPadding(24, 16, 24, 16);
        // Chosen tab: white text on blue; the others get dark grey text on a transparent
        // background. The padding is in raw pixels.
        tab.setTextColor(chosen ? 0xFFFFFFFF : 0xFF333333);
        tab.setBackgroundColor(chosen ? 0xFF1E88E5 : 0x00000000);
        tab.setSelected(chosen);
        tab.setOnClickListener(listener);
        row.addView(tab);
    }
}
