/*
 * An EditTextPreference with a public way to open its edit dialog from code.
 */
package com.welsanor.settings.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;

public final class EditDialogPreference extends EditTextPreference {
    public EditDialogPreference(Context context) {
        super(context);
    }

    public EditDialogPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public EditDialogPreference(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    public EditDialogPreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Calls the protected onClick, the same path a tap on the row takes, so the library shows its
     * edit dialog.
     */
    public final void showEditDialog() {
        onClick();
    }
}
