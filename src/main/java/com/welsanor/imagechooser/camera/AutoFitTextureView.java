/*
 * A TextureView that, once given an aspect ratio, measures itself to that ratio and enlarges one
 * side past the measure spec so the whole space is covered. Its constructors follow Kotlin's
 * default-argument pattern.
 */
package com.welsanor.imagechooser.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import unnamed.Logger;

public final class AutoFitTextureView extends TextureView {

    public int ratioWidth;
    public int ratioHeight;

    public AutoFitTextureView(Context context) {
        this(context, null, 0, 6, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    // Bits 2 and 4 of the mask mark attrs and defStyle as left at their defaults.
    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle, int defaultsMask, DefaultConstructorMarker marker) {
        // For example, the one-argument constructor passes mask 6 (bits 2 and 4), which becomes
        // (context, null, 0).
        this(context, (defaultsMask & 2) != 0 ? null : attrs, (defaultsMask & 4) != 0 ? 0 : defStyle);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        Logger.info("width: " + width + ", height: " + height);
        // A zero ratio component means no ratio has been set, which is the initial state, so the
        // spec sizes are used as given.
        if (0 == this.ratioWidth || 0 == this.ratioHeight) {
            this.setMeasuredDimension(width, height);
        } else if (width > height * this.ratioWidth / this.ratioHeight) {
            this.setMeasuredDimension(width, width * this.ratioHeight / this.ratioWidth);
        } else {
            this.setMeasuredDimension(height * this.ratioWidth / this.ratioHeight, height);
        }
    }

    public final void setAspectRatio(int width, int height) {
        // Zero is accepted and switches fitting off; requestLayout makes onMeasure run again with
        // the new ratio.
        if (!(width >= 0 && height >= 0)) {
            String message = "Size cannot be negative.";
            throw new IllegalArgumentException(message.toString());
        } else {
            Logger.info("ratioWidth: " + width + ", ratioHeight:" + height);
            this.ratioWidth = width;
            this.ratioHeight = height;
            this.requestLayout();
        }
    }
}
