/*
 * Deferred constructor for a lazy holder: it keeps a Context and, on each invocation, wraps it in
 * a new ContextStringGrabber.
 */
package com.welsanor.virtualmeeting.ui.edit.components.cells;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StringGrabberFactory extends Lambda implements Function0 {
    public final Context context;

    public StringGrabberFactory(Context context) {
        super(0);
        this.context = context;
    }

    @Override
    public final ContextStringGrabber invoke() {
        return new ContextStringGrabber(this.context);
    }
}
