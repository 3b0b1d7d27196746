/*
 * Plain view that paints a white right triangle in its top-left corner. Both legs are one third of
 * the view width, and it is drawn over whatever the base View draws.
 */
package com.welsanor.frsiplibrary.custom.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TriangleShapeView extends View {
    public TriangleShapeView(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With integer division, a 100-pixel-wide view gives corners at (0,0), (33,0) and (0,33);
        // height is not consulted, so a shorter view clips the triangle.
        int width = getWidth() / 3;

        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(width, 0);
        path.lineTo(0, width);
        path.lineTo(0, 0);
        path.close();

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawPath(path, paint);
    }

    public TriangleShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TriangleShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
