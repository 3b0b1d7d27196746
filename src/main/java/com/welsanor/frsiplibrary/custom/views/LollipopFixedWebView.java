/*
 * WebView whose three constructors all pass the caller's context through withDefaultConfiguration.
 * The view is therefore built on a derived context that carries an empty Configuration, not
 * directly on the caller's context.
 */
package com.welsanor.frsiplibrary.custom.views;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LollipopFixedWebView extends WebView {
    public LollipopFixedWebView(Context context) {
        super(withDefaultConfiguration(context));
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(withDefaultConfiguration(context), attrs);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(withDefaultConfiguration(context), attrs, defStyleAttr);
    }

    /**
     * Returns a context of the given one with an empty configuration for the web view.
     */
    public static Context withDefaultConfiguration(Context context) {
        // Returns a new Context object built from the given one; the given context is not changed.
        return context.createConfigurationContext(new Configuration());
    }
}
