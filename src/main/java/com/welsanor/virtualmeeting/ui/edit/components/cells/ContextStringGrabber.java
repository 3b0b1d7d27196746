/*
 * Adapts an Android Context to the StringGrabber interface so resource strings can be looked up
 * and formatted without passing a Context around.
 */
package com.welsanor.virtualmeeting.ui.edit.components.cells;

import android.content.Context;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import unnamed.StringGrabber;

public final class ContextStringGrabber implements StringGrabber {
    public final Context context;

    public ContextStringGrabber(Context context2) {
        this.context = context2;
    }

    @Override
    public String getString(int stringRes, Object... formatArgs) {
        Intrinsics.checkNotNullParameter(formatArgs, "formatArgs");
        // With no format arguments the plain resource string is returned.
        String string = this.context.getString(stringRes, Arrays.copyOf(formatArgs, formatArgs.length));
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        return string;
    }
}
