/*
 * TextView that lays its text out horizontally and then rotates the canvas a quarter turn when
 * drawing. onMeasure swaps width and height so that the rotated text fits the view. The
 * constructor fixes the direction once from the initial gravity.
 */
package com.welsanor.frsiplibrary.custom.views;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView that draws its text rotated: top-down, or bottom-up when the gravity is bottom.
 */

public class VerticalTextView extends TextView {
    public final boolean topDown;

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final int gravity = getGravity();
        if(Gravity.isVertical(gravity) && (gravity&Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            // Bottom gravity is turned into top, keeping the horizontal bits, because after the
            // -90 rotation the layout's top edge lies along the view's bottom.
            setGravity((gravity&Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
            topDown = false;
        } else
            topDown = true;
    }


    @Override
    public void onDraw(Canvas canvas) {
        TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();

        canvas.save();

        if(topDown){
            canvas.translate(getWidth(), 0);
            // Translating by the width before the clockwise turn places the layout origin at the
            // top-right corner, so lines read downward.
            canvas.rotate(90);
        } else {
            canvas.translate(0, getHeight());
            canvas.rotate(-90);
        }

        // Padding offsets are applied after rotation, so they act along the rotated axes.
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());

        getLayout().draw(canvas);
        canvas.restore();
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec,widthMeasureSpec);
        // The text is measured with swapped specs and the result swapped back: a 200x50 horizontal
        // measurement becomes a 50x200 view.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

}
