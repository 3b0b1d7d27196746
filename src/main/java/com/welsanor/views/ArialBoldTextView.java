/*
 * A TextView that always draws its text in the bold font file arialbd.ttf from the app's assets
 * folder. Every constructor calls applyTypeface right after the superclass constructor, so the
 * font is set whether the view is built in code or inflated from a layout.
 */
package com.welsanor.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class ArialBoldTextView extends TextView {
    public final void applyTypeface(Context context) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "arialbd.ttf");
        setTypeface(tf);
    }

    public ArialBoldTextView(Context context) {
        super(context);
        applyTypeface(context);
    }

    public ArialBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }

    public ArialBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface(context);
    }
}
