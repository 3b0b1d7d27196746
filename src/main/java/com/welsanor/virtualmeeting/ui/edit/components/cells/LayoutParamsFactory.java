/*
 * Builds the default cell params: each call returns a new LinearLayout.LayoutParams with
 * MATCH_PARENT (-1) width and WRAP_CONTENT (-2) height.
 */
package com.welsanor.virtualmeeting.ui.edit.components.cells;

import android.widget.LinearLayout;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LayoutParamsFactory extends Lambda<LinearLayout.LayoutParams> implements Function0<LinearLayout.LayoutParams> {
    public static final LayoutParamsFactory instance = new LayoutParamsFactory();

    public LayoutParamsFactory() {
        super(0);
    }

    @Override
    public final LinearLayout.LayoutParams invoke() {
        return new LinearLayout.LayoutParams(-1, -2);
    }
}
