package com.welsanor.virtualmeeting.ui.attendeesearch.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.ContactInfo;
import unnamed.ContactSelectionCallback;

/**
 * Base view for a cell that shows one contact in the attendee search.
 */
public abstract class BaseContactSearchCell<C extends ContactInfo> extends FrameLayout {
    /**
     * Only this two-argument constructor exists, so every subclass has to pass a context and
     * attributes, which may be null.
     */
    public BaseContactSearchCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setContact(C contact, ContactSelectionCallback callback);
}
