/*
 * Draws a ring arc whose sweep shows progress out of max, with the value as a percentage centered
 * inside. Size and colors come from the styled XML attributes, read before the paints are built
 * because the paints copy them. setProgress stores a new value and schedules a redraw.
 */
package com.welsanor.messaging.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.welsanor.messaging.R;

public class CircleProgressBar
        extends View {

    public int max;
    public int progress;
    public Paint ringPaint;
    public Paint textPaint;
    public float textWidth;
    public float textHeight;

    //custom attributes
    public float radius;
    public float strokeWidth;
    public int ringColor;
    public int textColor;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed at 100 here, so progress reads directly as a percent.
        max = 100;

        //load custom values if inflated from xml
        loadAttributes(context, attrs);

        //init internally required paints/stylings
        initPaints();
    }

    public final void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.CircleProgressbar, 0, 0);
        // The defaults are raw pixels, radius 80 and stroke 10, used when the attribute is absent.
        radius = a.getDimension(
                R.styleable.CircleProgressbar_radius, 80);
        strokeWidth = a.getDimension(
                R.styleable.CircleProgressbar_strokeWidth, 10);
        ringColor = a.getColor(R.styleable.CircleProgressbar_ringColor, 0xFFFF0000);
        textColor = a.getColor(R.styleable.CircleProgressbar_textColor, 0xFFFFFFFF);
    }

    public final void initPaints() {
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setDither(true);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        // Text scales with the ring: a radius of 80 gives a text size of 40.
        textPaint.setTextSize(radius / 2);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Full text height from top of ascent to bottom of descent, used below to drop the
        // baseline under the center.
        textHeight = Math.abs(fm.ascent) + fm.descent;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Negative progress draws nothing, neither ring nor text.
        if (progress >= 0) {
            RectF oval = new RectF(getWidth() / 2 - radius, getHeight() / 2 - radius, getWidth() / 2 + radius, getHeight() / 2 + radius);
            // Starts at -90 degrees, the top, and sweeps clockwise; progress 25 of 100 sweeps 90
            // degrees.
            canvas.drawArc(oval, -90, (float) progress / max * 360, false, ringPaint);

            String text = progress + "%";
            textWidth = textPaint.measureText(text, 0, text.length());
            // Horizontal centering subtracts half the measured width. The baseline sits a quarter
            // of the text height below center, which roughly centers the digits vertically.
            canvas.drawText(text, getWidth() / 2 - textWidth / 2, getHeight() / 2 + textHeight / 4, textPaint);
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate lets a caller on any thread request the redraw.
        postInvalidate();
    }

}
