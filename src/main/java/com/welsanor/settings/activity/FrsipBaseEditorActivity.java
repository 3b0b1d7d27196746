/*
 * Base for editor screens that track unsaved edits in a flag and offer a save, discard or cancel
 * dialog. PasswordField.ChangeListener calls setUnsavedChanges, and hasUnsavedChanges reads the
 * flag back. In the dialog, save dismisses and runs the caller's SaveListener, discard dismisses
 * and goes back, and cancel only dismisses. All three buttons are tinted with the subclass colour
 * once the dialog is shown.
 */
package com.welsanor.settings.activity;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.welsanor.frsiplibrary.activities.FrsipBaseActivity;
import welsanor.com.root.R;

import androidx.core.content.ContextCompat;
import unnamed.PasswordField;

public abstract class FrsipBaseEditorActivity extends FrsipBaseActivity implements PasswordField.ChangeListener {
    /**
     * Starts false and is changed only through setUnsavedChanges.
     */
    public boolean unsavedChanges = false;

    public interface SaveListener {
        void onSave();
    }


    /**
     * The caller's save listener runs only for the positive button, after the dialog is dismissed.
     */
    public void showSaveDialog(final SaveListener save) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.do_you_want_to_save_changes)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        save.onSave();
                    }
                })
                .setNegativeButton(R.string.discard, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Discard leaves through the normal back handling without calling the save
                        // listener or clearing unsavedChanges.
                        onBackPressed();
                    }
                })
                .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }

                });

        final AlertDialog dialog = builder.create();

        // The dialog's buttons can only be fetched once it is shown, so the colours are applied in
        // onShow rather than after create.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // getButtonColor returns a colour resource id; 0 means none and falls back to
                // black. The same colour is used for all three buttons.
                int positiveColor = getButtonColor() == 0 ? android.R.color.black : getButtonColor();

                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(FrsipBaseEditorActivity.this, positiveColor));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(FrsipBaseEditorActivity.this, positiveColor));
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(FrsipBaseEditorActivity.this, positiveColor));
            }
        });
        dialog.show();
    }

    /**
     * Must return a colour resource id, or 0 for the black default.
     */
    public abstract int getButtonColor();

    public boolean hasUnsavedChanges() {
        return unsavedChanges;
    }

    @Override
    public void setUnsavedChanges(boolean hasUnsaved) {
        unsavedChanges = hasUnsaved;
    }
}
