/*
 * Default title function for edit cells: given a content type and a StringGrabber, it returns the
 * string for that type's title resource with no format arguments. One shared instance is exposed,
 * and the 2 passed to Lambda is its arity.
 */
package com.welsanor.virtualmeeting.ui.edit.components.cells;

import unnamed.ContentType;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import unnamed.StringGrabber;

public final class DefaultTitleParser extends Lambda<String> implements Function2<ContentType, StringGrabber, String> {
    public static final DefaultTitleParser instance = new DefaultTitleParser();

    public DefaultTitleParser() {
        super(2);
    }

    @Override
    public final String invoke(ContentType contentType, StringGrabber stringGrabber) {
        Intrinsics.checkNotNullParameter(contentType, "contentType");
        Intrinsics.checkNotNullParameter(stringGrabber, "stringGrabber");
        return stringGrabber.getString(contentType.getTitleRes(), new Object[0]);
    }
}
