/*
 * A text field that takes its hint from a ContentType and holds a function that derives a
 * CharSequence from a VirtualMeeting. The content type can be given in XML as an integer index
 * into ContentType's values, or set later; either way setContentType updates the hint.
 */
package com.welsanor.virtualmeeting.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.welsanor.virtualmeeting.R;
import com.google.android.material.textfield.TextInputEditText;

import unnamed.ArrayUtils2;
import unnamed.ContentType;
import unnamed.DefaultConstructorMarker;
import unnamed.Function12;
import unnamed.VirtualMeeting;

public final class EditCellEditText extends TextInputEditText {

    public Function12<? super VirtualMeeting, ? extends CharSequence> valuePopulator;

    public ContentType contentType;

    public final ContentType getContentType() {
        return contentType;
    }

    public final void setContentType(ContentType contentType) {
        // Setting the same type again does nothing, and setting null clears the hint.
        if (this.contentType != contentType) {
            this.contentType = contentType;
            setHint(contentType != null ? getContext().getText(contentType.getHintResId()) : null);
        }
    }

    public EditCellEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EditCellTextInput, defStyleAttr, defStyleRes);

        // -1 means the attribute is absent, so the type stays unset; otherwise the value is used
        // as an index into the values, so 0 picks the first ContentType.
        int contentTypeId = a.getInt(R.styleable.EditCellEditText_contentType, -1);
        if (contentTypeId != -1) {
            setContentType(ArrayUtils2.getOrNull(ContentType.values(), contentTypeId));
        }
        // The TypedArray is recycled only after the value has been read from it.
        a.recycle();
    }

    public EditCellEditText(Context context) {
        this(context, null, 0, 0, 14, null);
    }

    public EditCellEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0, 12, null);
    }

    public EditCellEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0, 8, null);
    }

    public final Function12<VirtualMeeting, CharSequence> getValuePopulator() {
        return (Function12<VirtualMeeting, CharSequence>) valuePopulator;
    }

    public final void setValuePopulator(Function12<? super VirtualMeeting, ? extends CharSequence> function) {
        valuePopulator = function;
    }

    public /* synthetic */ EditCellEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // The mask bits choose defaults: 2 nulls attrs, and 4 and 8 zero the two style arguments.
        // The one-argument constructor passes 14 = 2+4+8, so all three fall back to their
        // defaults.
        this(context, (i & 2) != 0 ? null : attrs, (i & 4) != 0 ? 0 : defStyleAttr, (i & 8) != 0 ? 0 : defStyleRes);
    }
}
