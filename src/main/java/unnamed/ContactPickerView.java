package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.contacts.picker.ContactPicker;

public interface ContactPickerView extends Presenter<ContactPicker> {
    void showMessage(String msg);

    void showContacts();

    void showProgress();

    void hideProgress();

    void setAdapter(RecyclerView.h adapter);
}
