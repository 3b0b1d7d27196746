/*
 * A Material text input layout that keeps a content type, a value function and an editable flag,
 * applying the hint, text and focusability to the EditText it wraps rather than to itself. Each of
 * these steps looks up the inner EditText on every call and skips it when the layout has none, so
 * such calls only set the stored fields.
 */
package com.welsanor.virtualmeeting.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import unnamed.ContentType;
import unnamed.DefaultConstructorMarker;
import unnamed.Function12;
import unnamed.VirtualMeeting;

public final class EditCellTextInput extends TextInputLayout {
    public Function12<? super VirtualMeeting, ? extends CharSequence> valuePopulator;


    public ContentType contentType;


    /**
     * Starts true in the constructor; only setEditable changes it.
     */
    public boolean editable;

    public final ContentType getContentType() {
        return contentType;
    }

    public final void setContentType(ContentType contentType) {
        if (this.contentType != contentType) {
            this.contentType = contentType;
            TextView editText = getEditView();
            if (editText != null) {
                // The hint goes on the inner field; when there is no field yet, only the type is
                // stored.
                editText.setHint(contentType != null ? getContext().getText(contentType.getHintResId()) : null);
            }
        }

    }

    public final Function12<VirtualMeeting, CharSequence> getValuePopulator() {
        return (Function12<VirtualMeeting, CharSequence>) valuePopulator;
    }

    public final void setValuePopulator(Function12<? super VirtualMeeting, ? extends CharSequence> function) {
        valuePopulator = function;
    }

    public EditCellTextInput(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        editable = true;
        // Error and hint space are enabled up front so that error messages and the floating hint
        // can appear on the layout.
        setErrorEnabled(true);
        setHintEnabled(true);
    }
    public final EditText getEditView() {
        View editView = getEditText();
        // The result of getEditText is narrowed to EditText; anything else, including null, gives
        // null.
        if (editView instanceof EditText) {
            return (EditText) editView;
        }
        return null;
    }

    public final boolean getEditable() {
        return this.editable;
    }

    public final void setEditable(boolean isEditable) {
        // Focus is toggled on both the layout and the inner field, so a non-editable cell cannot
        // take focus by touch or by keyboard.
        setFocusable(isEditable);
        setFocusableInTouchMode(isEditable);
        this.editable = isEditable;
        EditText editText = getEditView();
        if (editText != null) {
            editText.setFocusable(isEditable);
            editText.setFocusableInTouchMode(isEditable);
            this.editable = isEditable;
        }
    }

    public final CharSequence getText() {
        EditText findViewById = getEditView();
        // With no inner field, String.valueOf on a null object returns the text "null" rather than
        // an empty string; otherwise the current contents are copied into a String.
        return String.valueOf(findViewById != null ? findViewById.getText() : null);
    }
    public final void setText(CharSequence charSequence) {
        EditText editText = getEditView();
        if (editText != null) {
            editText.setText(charSequence);
        }
    }

    public EditCellTextInput(Context context) {
        this(context, null, 0, 0, 14, null);
    }

    public EditCellTextInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0, 12, null);
    }

    public EditCellTextInput(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0, 8, null);
    }

    public /* synthetic */ EditCellTextInput(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // This uses the same default mask as the other constructors: 2 nulls attrs, and 4 and 8
        // zero the style arguments.
        this(context, (i & 2) != 0 ? null : attrs, (i & 4) != 0 ? 0 : defStyleAttr, (i & 8) != 0 ? 0 : defStyleRes);
    }
}
