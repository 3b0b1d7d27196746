/*
 * Removes the row's number at its captured position from the edited step's other numbers,
 * refreshes the list and flags the status as modified so Save turns on.
 */
package org.linphone;

import android.view.View;

class DeleteNumberClickListener implements
        View.OnClickListener {
    private final NumberListAdapter adapter;
    private final int position;

    DeleteNumberClickListener(NumberListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;

    }

    public void onClick(View v) {
        StepsActivity.editedStep.dial.otherNumbers.remove(position);
        adapter.notifyDataSetChanged();
        StatusManager.isExistingStatus = false;
        adapter.activity.saveButton.setEnabled(true);
    }
}
