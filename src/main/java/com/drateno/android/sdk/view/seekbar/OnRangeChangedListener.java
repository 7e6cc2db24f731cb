/*
 * Callbacks from RangeSeekBar when its value changes and when a drag starts and ends.
 */
package com.drateno.android.sdk.view.seekbar;

/**
 * RangeSeekBar的拖动回调
 */
public interface OnRangeChangedListener {

    /**
     * 数值变化；leftValue为滑块的值，rightValue为范围上限
     */
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    /**
     * RangeSeekBar always passes true for isLeft, because it has one thumb.
     */
    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
