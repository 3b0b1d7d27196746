package com.welsanor.frsiplibrary.custom.views;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A focusable WebView that reports itself as a text editor.
 */

public class EditableWebView extends WebView {

    /**
     * Every constructor wraps the context with withDefaultConfiguration and then makes the view
     * focusable.
     */
    public EditableWebView(Context context) {
        super(withDefaultConfiguration(context));
        setupFocus();
    }

    /**
     * Makes the view focusable, also in touch mode.
     */
    public void setupFocus() {
        // Focus in touch mode lets a tap give the view focus, which the keyboard needs.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
    }

    /**
     * Overridden to return true, so the view is treated as a text editor.
     *
     * @return True.
     */
    @Override
    public boolean onCheckIsTextEditor() {
        // Returning true lets the input method connect to this view, so a soft keyboard can be
        // shown for it.
        return true;
    }

    public EditableWebView(Context context, AttributeSet attrs) {
        super(withDefaultConfiguration(context), attrs);
        setupFocus();
    }

    public EditableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(withDefaultConfiguration(context), attrs, defStyleAttr);
        setupFocus();
    }

    public static Context withDefaultConfiguration(Context context) {
        return context.createConfigurationContext(new Configuration());
    }
}
