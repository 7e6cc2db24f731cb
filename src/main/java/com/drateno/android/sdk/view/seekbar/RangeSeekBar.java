/*
 * Single-thumb slider over the range 0 to 100. onDraw maps the value to an x position on a track
 * inset by the padding and the thumb radius, and touch events map x back to a value through
 * moveTo. The optional listener gets a start call on down, a change for each new value, and a stop
 * call on up or cancel.
 */
package com.drateno.android.sdk.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 单滑块拖动条(年龄选择用)，范围0到100；拖动时通过OnRangeChangedListener报告数值
 */
public class RangeSeekBar extends View {
    private static final float MIN = 0f;
    private static final float MAX = 100f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Ten dp in pixels; it also insets both ends of the track, so the thumb is never drawn past
     * the padding.
     */
    private final float thumbRadius;
    /**
     * Always within MIN to MAX; it starts at 0 and changes only through touch.
     */
    private float value = MIN;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(4 * density);
        progressPaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        progressPaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the thumb diameter plus the vertical padding, so at density 2 with no
        // padding it asks for 40 px; the width follows the parent's spec.
        int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft() + thumbRadius;
        float right = getWidth() - getPaddingRight() - thumbRadius;
        // Vertical center of the padded content area.
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Linear map from value to x: with left 20, right 220 and value 25, thumbX = 20 + 200 * 25
        // / 100 = 70.
        float thumbX = left + (right - left) * (value - MIN) / (MAX - MIN);
        canvas.drawLine(left, y, right, y, trackPaint);
        canvas.drawLine(left, y, thumbX, y, progressPaint);
        canvas.drawCircle(thumbX, y, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture once the drag has
                    // started.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this, true);
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel reports the stop without moving, so the value stays where the last move
                // left it.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    moveTo(event.getX());
                }
                if (listener != null) {
                    listener.onStopTrackingTouch(this, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * 按触点的x坐标设置数值(限制在范围内)，数值变化时回调
     */
    private void moveTo(float x) {
        float left = getPaddingLeft() + thumbRadius;
        float width = getWidth() - getPaddingRight() - thumbRadius - left;
        // A track width of zero or less, as before layout, gives ratio 0 instead of dividing by
        // it.
        float ratio = width > 0 ? (x - left) / width : 0f;
        // Clamped so touches past either end give 0 or 100: with left 20 and width 200, x = 250
        // gives ratio 1.15, which becomes 1 and a value of 100.
        ratio = Math.max(0f, Math.min(1f, ratio));
        float newValue = MIN + ratio * (MAX - MIN);
        // An unchanged value skips the redraw and the callback, so repeated moves past an end
        // report only once.
        if (newValue != value) {
            value = newValue;
            invalidate();
            if (listener != null) {
                // MAX is always passed as the right value, because there is only one thumb.
                listener.onRangeChanged(this, value, MAX, true);
            }
        }
    }
}
