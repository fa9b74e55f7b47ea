package com.github.gzuliyujiang.wheelpicker.contract;

/**
 * Stand-in for AndroidPicker's OnOptionPickedListener.
 */
public interface OnOptionPickedListener {
    void onOptionPicked(int position, Object item);
}
