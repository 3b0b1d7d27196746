/*
 * Opens a dialog for editing one number by creating a phone-type text field filled with the row's
 * current value, showing it with save and cancel buttons wired to their own handlers.
 */
package org.linphone;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import welsanor.com.root.R;

class EditNumberClickListener implements View.OnClickListener {
    final NumberListAdapter adapter;
    final int position;

    EditNumberClickListener(NumberListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The field is kept on the activity, not in a local, because EditNumberSaveListener reads
        // its text when Save is pressed.
        adapter.activity.numberInput = new EditText(adapter.activity, null);
        adapter.activity.numberInput.setText(adapter.getItem(position).toString());
        adapter.activity.numberInput.setInputType(InputType.TYPE_CLASS_PHONE);

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(adapter.activity);
        builderSingle.setTitle(adapter.activity.getString(R.string.edit_number));


        builderSingle.setNegativeButton(adapter.activity.getString(R.string.save), new EditNumberSaveListener(this));

        builderSingle.setPositiveButton(adapter.activity.getString(R.string.cancel), new EditNumberCancelListener(this)
        );

        builderSingle.setView(adapter.activity.numberInput);
        builderSingle.show();
    }
}
