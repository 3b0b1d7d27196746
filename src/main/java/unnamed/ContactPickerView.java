/*
 * View contract for a contact-picker screen: it gives the hosting activity, messages, progress
 * display, the contact list and its RecyclerView adapter.
 */
package unnamed;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.contacts.picker.ContactPicker;

public interface ContactPickerView extends Presenter<ContactPicker> {
    Activity getActivity();

    void showMessage(String msg);

    void showContacts();

    void showProgress();

    void hideProgress();

    void setAdapter(RecyclerView.Adapter adapter);
}
