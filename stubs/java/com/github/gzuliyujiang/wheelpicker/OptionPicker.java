package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.contract.OnOptionPickedListener;

import java.util.List;

/**
 * Stand-in for AndroidPicker's OptionPicker: a plain dialog listing the options (the current one
 * highlighted); tapping an option picks it.
 */
public class OptionPicker {
    private final Activity activity;
    private List<?> data;
    private Object defaultValue;
    private CharSequence title;
    private OnOptionPickedListener listener;

    public OptionPicker(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<?> data) {
        this.data = data;
    }

    public void setDefaultValue(Object value) {
        this.defaultValue = value;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setOnOptionPickedListener(OnOptionPickedListener listener) {
        this.listener = listener;
    }

    public void show() {
        LinearLayout options = new LinearLayout(activity);
        options.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(options);
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setView(scroll).create();
        for (int i = 0; i < data.size(); i++) {
            int position = i;
            TextView option = new TextView(activity);
            option.setText(String.valueOf(data.get(i)));
            option.setTextSize(18);
            option.setPadding(48, 24, 48, 24);
            // The default value only colours its row blue; the library's picker scrolls its wheel
            // to that item instead.
            option.setTextColor(data.get(i).equals(defaultValue) ? Color.rgb(0x1E, 0x88, 0xE5) : Color.DKGRAY);
            option.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onOptionPicked(position, data.get(position));
                }
            });
            options.addView(option);
        }
        dialog.show();
    }
}
