/*
 * Saves the edited number by reading the dialog field kept on the activity, replacing the entry at
 * the clicked position, then refreshing the list and enabling Save and Discard.
 */
package org.linphone;

import android.content.DialogInterface;

class EditNumberSaveListener
        implements android.content.DialogInterface.OnClickListener {
    private final EditNumberClickListener clickListener;

    EditNumberSaveListener(EditNumberClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void onClick(DialogInterface dialog, int whichButton) {

        String number = clickListener.adapter.activity.numberInput.getText().toString();
        // Insert first, then remove the old entry that shifted one slot right. For example,
        // [a,b,c] at position 1 becomes [a,x,b,c], then [a,x,c].
        StepsActivity.editedStep.dial.otherNumbers.add(clickListener.position, number);
        StepsActivity.editedStep.dial.otherNumbers.remove(clickListener.position + 1);
        clickListener.adapter.notifyDataSetChanged();
        StatusManager.isExistingStatus = false;
        clickListener.adapter.activity.saveButton.setEnabled(true);
        clickListener.adapter.activity.discardButton.setEnabled(true);
    }
}
