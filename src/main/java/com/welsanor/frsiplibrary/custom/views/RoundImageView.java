/*
 * Clips all drawing to the largest circle centred in the view before the image is drawn.
 */
package com.welsanor.frsiplibrary.custom.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view whose picture is clipped to a circle (avatars).
 */
public class RoundImageView extends ImageView {
	public final Path clipPath = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clipPath.reset();
		// The path is rebuilt on every draw so size changes apply: a 200 by 120 px view gives a
		// circle of radius 60 centred at (100, 60).
		clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
	}
}
