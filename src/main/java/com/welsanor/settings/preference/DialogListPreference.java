/*
 * A ListPreference that shows its choices in its own AlertDialog with a single-choice list,
 * checked at the current value, and stores the selection as an int. A pick runs the change
 * listener and then setValueIndex. That call saves the value through persistString, which converts
 * it to an int. Reads go back through getPersistedString, which turns the stored int into a
 * string.
 */
package com.welsanor.settings.preference;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;

import androidx.preference.ListPreference;

import welsanor.com.root.R;

import kotlin.collections.ArraysKt;

public final class DialogListPreference extends ListPreference {
    public DialogListPreference(Context context) {
        super(context);
    }

    public DialogListPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public DialogListPreference(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    public DialogListPreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Only closes the dialog and leaves the value as it was.
     */
    public static final void onCancelClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    /**
     * The value at which is committed only if the change listener accepts it; for example, which =
     * 2 offers entryValues[2] as a string. The dialog closes either way.
     */
    public static final void onDialogItemClick(DialogListPreference dialogListPreference, DialogInterface dialogInterface, int which) {
        if (dialogListPreference.callChangeListener(dialogListPreference.getEntryValues()[which].toString())) {
            dialogListPreference.setValueIndex(which);
        }
        dialogInterface.dismiss();
    }

    /**
     * Returns -1 when the current value matches no entry, so no item is checked when the dialog
     * opens.
     */
    private final int getCurrentIndex() {
        CharSequence[] entryValues = getEntryValues();
        return ArraysKt.indexOf(entryValues, getValue());
    }

    @Override
    public void onClick() {
        Dialog dialog = new androidx.appcompat.app.AlertDialog.Builder(getContext())
                .setSingleChoiceItems(getEntries(), getCurrentIndex(), (dialogInterface, which) -> onDialogItemClick(this, dialogInterface, which))
                .setNegativeButton("Cancel", (dialogInterface, which) -> onCancelClick(dialogInterface,which)).setTitle(getDialogTitle()).create();
        Window window = dialog.getWindow();
        // The custom background is applied only when the dialog has a window with a decor view.
        if (!(window == null || window.getDecorView() == null)) {
            View decorView = window.getDecorView();
            decorView.setBackgroundResource(R.drawable.preference_dialog_background);
        }
        dialog.show();
    }

    // Values are stored as ints; without a default the stored int is only trusted
    // when two different fallbacks give the same result, i.e. a value is present.
    @Override
    public String getPersistedString(String str) {
        int value;
        if (str != null) {
            // The default must be a decimal int string, or parseInt throws NumberFormatException;
            // for example, "5" returns the stored int, or 5 when nothing is stored.
            value = getPersistedInt(Integer.parseInt(str));
        } else if (getPersistedInt(0) == getPersistedInt(1)) {
            value = getPersistedInt(0);
        } else {
            throw new IllegalArgumentException("Cannot get an int without a default return value");
        }
        return String.valueOf(value);
    }

    @Override
    public boolean persistString(String str) {
        // str must parse as an int; "abc" throws NumberFormatException instead of returning false.
        return persistInt(Integer.parseInt(str));
    }
}
