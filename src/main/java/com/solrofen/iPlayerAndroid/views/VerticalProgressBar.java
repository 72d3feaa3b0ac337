/*
 * Draws a standard ProgressBar on its side. onSizeChanged and onDraw must agree: one lays the bar
 * out with width and height swapped, and the other turns the canvas so that this sideways layout
 * fills the view.
 */
package com.solrofen.iPlayerAndroid.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class VerticalProgressBar extends ProgressBar {
    public VerticalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalProgressBar(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Swaps the sizes given to the superclass, so a 40x300 view is laid out as 300 wide and 40
        // high.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // After the -90 rotation and this shift, local x from 0 to getHeight() maps to screen y
        // from the bottom edge to the top, so progress fills upward.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }
}
