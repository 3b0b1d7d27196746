/*
 * Shows a searchable contact list and acts as the view for a ContactPicker presenter. The
 * presenter is handed in through setPresenter, started in onResume and stopped in onPause. Each
 * edit in the search field sends the full query text to the presenter. The presenter replies
 * through setAdapter or showMessage, which switch between the list and the error text. The views
 * are found in onActivityCreated, so view calls only work after that step.
 */
package unnamed;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.contacts.R;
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
            // Edits made before setPresenter has run are dropped, not queued.
            if (presenter != null) {
                // Sends the whole current text on every edit, not just the changed part.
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
    public void hideProgress() {
        searchEditText.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(String message) {
        // Clears the stored adapter and detaches it from the list before the message replaces the
        // list.
        contactsAdapter = null;
        contactsRecyclerView.setAdapter(null);
        contactsRecyclerView.setVisibility(View.GONE);
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Undoes showMessage: the list is shown, the error text is hidden and the new adapter is
        // kept in contactsAdapter.
        contactsRecyclerView.setVisibility(View.VISIBLE);
        contactsAdapter = adapter;
        contactsRecyclerView.setAdapter(adapter);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_contact_picker, container, false);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A presenter set after this fragment has resumed is not started until the next resume.
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.stop();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The keyboard is hidden only when the fragment is resumed and is becoming visible; calls
        // made while it is not resumed do nothing.
        if (isResumed() && isVisibleToUser) {
            AppUtils.hideKeyboard(getActivity());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fields are filled only here, once the layout from onCreateView exists; view calls that
        // run earlier would find them null.
        searchEditText = requireView().findViewById(R.id.edtSearch);
        errorView = requireView().findViewById(R.id.tvError);
        contactsRecyclerView = requireView().findViewById(R.id.rvContacts);
        contactsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ViewCompat.setElevation(searchEditText, 1f);
        // The watcher is attached only after searchEditText is set, because it reads the field
        // through getSearchField.
        searchEditText.addTextChangedListener(searchWatcher);
    }

    @Override
    public void showContacts() {
        searchEditText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgress() {
        AppUtils.hideKeyboard(getActivity());
    }

    public interface ItemClickListener {

        void onItemClick(int position);
    }
}
