/*
 * Stops image changes from forcing a layout pass, and drops image and background drawables when
 * the view leaves the window. Each image setter raises settingImage around its superclass call,
 * and requestLayout is skipped while the flag is raised.
 */
package com.welsanor.messaging.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class OptimizedImageView
        extends ImageView {
    public boolean settingImage;

    @Override
    public void onDetachedFromWindow() {
        // Clears image and background before detaching so the view lets go of its drawables; the
        // two image clears go through the guarded setters and request no layout.
        this.setImageResource(0);
        this.setImageDrawable(null);
        this.setBackgroundDrawable(null);
        this.setBackgroundResource(0);
        super.onDetachedFromWindow();
    }

    @Override
    public void requestLayout() {
        // So a new image of a different size does not resize the view; its bounds stay as last
        // laid out.
        if (!this.settingImage) {
            super.requestLayout();
        }

    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        this.settingImage = true;
        super.setImageDrawable(drawable);
        this.settingImage = false;
    }

    @Override
    public void setImageResource(int resId) {
        this.settingImage = true;
        super.setImageResource(resId);
        this.settingImage = false;
    }

    @Override
    public void setImageURI(Uri uri) {
        this.settingImage = true;
        super.setImageURI(uri);
        this.settingImage = false;
    }

    public OptimizedImageView(Context context) {
        super(context);
    }

    public OptimizedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OptimizedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
