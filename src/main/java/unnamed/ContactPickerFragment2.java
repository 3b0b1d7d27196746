package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.contacts.R$id;
import com.welsanor.contacts.R$layout;
import com.welsanor.contacts.picker.ContactPicker;

public class ContactPickerFragment2 extends Fragment implements ContactPickerView {
    public ContactPicker presenter;
    public EditText searchEditText;
    public TextView errorView;
    public RecyclerView contactsRecyclerView;
    public RecyclerView.Adapter contactsAdapter;
    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (presenter != null) {
                presenter.setQuery(getSearchField(ContactPickerFragment2.this).getText().toString());
            }
        }
    };

    public static EditText getSearchField(ContactPickerFragment2 fragment) {
        return fragment.searchEditText;
    }

    @Override
    public void setPresenter(ContactPicker presenter) {
        this.presenter = presenter;
    }

    @Override
    public Activity getActivity() {
        return super.Y4_2();
    }

    @Override
    public void hideProgress() {
        searchEditText.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(String message) {
        contactsAdapter = null;
        contactsRecyclerView.setAdapter(null);
        contactsRecyclerView.setVisibility(View.GONE);
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        contactsRecyclerView.setVisibility(View.VISIBLE);
        contactsAdapter = adapter;
        contactsRecyclerView.setAdapter(adapter);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public View l6(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R$layout.fragment_contact_picker, container, false);

        return v;
    }

    @Override
    public void C6() {
        super.C6();
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void x6() {
        super.x6();
        if (presenter != null) {
            presenter.stop();
        }
    }

    @Override
    public void H7(boolean isVisibleToUser) {
        super.H7(isVisibleToUser);
        if (Z5() && isVisibleToUser) {
            AppUtils.hideKeyboard(Y4_2());
        }
    }

    @Override
    public void b6(Bundle savedInstanceState) {
        super.b6(savedInstanceState);
        searchEditText = J5().findViewById(R$id.edtSearch);
        errorView = J5().findViewById(R$id.tvError);
        contactsRecyclerView = J5().findViewById(R$id.rvContacts);
        contactsRecyclerView.setLayoutManager(new LinearLayoutManager(Y4_2()));
        ElevationUtils.setElevation(searchEditText, 1f);
        searchEditText.addTextChangedListener(searchWatcher);
    }

    @Override
    public void showContacts() {
        searchEditText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgress() {
        AppUtils.hideKeyboard(Y4_2());
    }

    public interface ItemClickListener {

        void onItemClick(int position);
    }
}
