package com.welsanor.virtualmeeting.ui.edit.components.cells;

import android.widget.LinearLayout;

import unnamed.Function0;
import unnamed.Lambda;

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
