/*
 * Shows a search field above a contact list for starting a local chat, all backed by an
 * activity-scoped ContactSearchViewModel. Text typed into the field is pushed into the view model.
 * Changes to its contacts or numbers LiveData only trigger a full redraw of IMContactAdapter, and
 * a search event clears the query. Tapping a row hands the position to the view model and clears
 * the query if that contact ends up selected. A fragment result from the number switch dialog
 * changes the extension of the contact at the returned position in place and redraws the list.
 */
package com.welsanor.messaging.v2.create.conversation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.messaging.R;

import java.util.ArrayList;

import unnamed.ContactNumber;
import androidx.fragment.app.FragmentKt;
import androidx.fragment.app.FragmentViewModelLazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import androidx.lifecycle.Observer;
import kotlin.jvm.internal.Reflection;
import kotlin.Unit;
import unnamed.ViewModelFactory;
import androidx.lifecycle.ViewModelProvider;

public final class NewLocalChatFragment extends Fragment implements IMContactAdapter.OnItemClickListener {
    public EditText searchText;
    public RecyclerView listView;
    public IMContactAdapter adapter;

    /**
     * Resolved on the first getValue call. After that, the same view model instance is returned
     * for as long as the activity's store keeps it.
     */
    public final Lazy viewModel$delegate;

    public NewLocalChatFragment() {
        super();
        // Supplies the factory used to create the activity-scoped view model.
        final class FactoryProducer extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
            public FactoryProducer() {
                super(0);
            }

            @Override
            public final ViewModelProvider.Factory invoke() {
                // getActivity is null while the fragment is detached, and checkNotNull then throws
                // NullPointerException, so the view model must first be read while the fragment is
                // attached.
                Activity activity = NewLocalChatFragment.this.getActivity();
                Application application;
                if (activity != null) {
                    application = activity.getApplication();
                } else {
                    application = null;
                }
                Intrinsics.checkNotNull(application);
                return ViewModelFactory.create(application);
            }
        }
        FactoryProducer factoryProducer = new FactoryProducer();
        // The store comes from the activity, so every fragment in the same activity that asks for
        // ContactSearchViewModel this way receives this same instance and its state.
        viewModel$delegate = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ContactSearchViewModel.class), new ActivityViewModelStoreProvider(this), factoryProducer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_new_local_chat_fragment_v2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // setupViews runs first because it creates the adapter that every observer registered in
        // observeViewModel calls notifyDataSetChanged on.
        setupViews(view);
        observeViewModel();

        // Applies the number picked in the number switch dialog to the contact at the given position.
        final class NumberSwitchResultListener extends Lambda implements Function2 {
            public NumberSwitchResultListener() {
                super(2);
            }

            /**
             * The position indexes the view model's current contacts list. A position outside that
             * list throws IndexOutOfBoundsException, and a bundle without the position key yields
             * 0, the first contact. For example, position 2 with a three-item list updates the
             * third contact.
             */
            public final void onResult(String s, Bundle bundle) {
                Intrinsics.checkNotNullParameter(s, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(bundle, "bundle");
                int position = bundle.getInt("com.welsanor.messaging.v2.NumberSwitchBottomSheetDialog.POSITION_KEY");
                String selectedExtension = bundle.getString("com.welsanor.messaging.v2.NumberSwitchBottomSheetDialog.SELECTED_EXTENSION_KEY");
                String selectedExtensionType = bundle.getString("com.welsanor.messaging.v2.NumberSwitchBottomSheetDialog.SELECTED_EXTENSION_TYPE_KEY");

                ArrayList<ContactNumber> array = NewLocalChatFragment.this.getViewModel().getContacts().getValue();
                ContactNumber contact;
                if (array != null) {
                    contact = array.get(position);
                } else {
                    contact = null;
                }
                // The contact is changed in place and no new list is posted, so the LiveData
                // observers do not fire, and the explicit redraw below is what shows the new
                // extension.
                if (contact != null) contact.setExtension(selectedExtensionType, selectedExtension);

                IMContactAdapter adapter1 = NewLocalChatFragment.this.adapter;
                IMContactAdapter adapter2 = null;
                if (adapter1 == null) {
                    // This call always throws, so adapter2 is non-null whenever the redraw line is
                    // reached.
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                } else {
                    adapter2 = adapter1;
                }
                adapter2.notifyDataSetChanged();
            }

            @Override
            public Object invoke(Object o, Object o1) {
                onResult((String) o, (Bundle) o1);
                return Unit.INSTANCE;
            }
        }
        // The listener is tied to this fragment's lifecycle. It only receives results that the
        // dialog sets under this exact request key on the fragment manager both share.
        FragmentKt.setFragmentResultListener(this, "com.welsanor.messaging.v2.NumberSwitchBottomSheetDialog.RESULT", new NumberSwitchResultListener());
    }

    /**
     * Binds the search field and list, creates the adapter on the shared view model, gives the
     * list a vertical linear layout, routes item clicks to this fragment, and forwards every text
     * change to the view model. It must run after the view is inflated, because the views are
     * looked up by id.
     */
    public final void setupViews(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        View findViewById = view.findViewById(R.id.searchText);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "findViewById(id)");
        this.searchText = (EditText)findViewById;
        View findViewById2 = view.findViewById(R.id.lvSearch);
        Intrinsics.checkExpressionValueIsNotNull(findViewById2, "findViewById(id)");
        this.listView = (RecyclerView)findViewById2;

        FragmentActivity requireActivity = this.requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity(...)");
        ContactSearchViewModel contactSearchViewModel = this.getViewModel();

        // The adapter receives the same view model instance, so it works on the same contacts list
        // that onItemClick and the result listener index by position.
        this.adapter = new IMContactAdapter(requireActivity, contactSearchViewModel);
        RecyclerView listView2 = this.listView;
        IMContactAdapter adapter2 = null;
        if (listView2 == null) {
            // This throws whenever the field is null, so the null assignment after it is never
            // used.
            Intrinsics.throwUninitializedPropertyAccessException("mListViewContacts");
            listView2 = null;
        }

        IMContactAdapter adapter3 = this.adapter;
        if (adapter3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            adapter3 = null;
        }
        listView2.setAdapter(adapter3);

        Context context = this.requireContext();
        RecyclerView listView = listView2;

        final LinearLayoutManager layout = new LinearLayoutManager(context);

        listView.setLayoutManager(layout);

        IMContactAdapter adapter1 = this.adapter;
        if (adapter1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        } else {
            adapter2 = adapter1;
        }

        // Row taps come back to onItemClick with the adapter position.
        adapter2.setOnItemClickListener(this);

        EditText editText = this.searchText;
        EditText tempInput = null;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textInput");
            editText = null;
        }
        tempInput = (EditText)editText;

        tempInput.addTextChangedListener(new TextWatcher() {
            // The whole current text is sent on every edit. Typing "ab" calls setSearchText("a"),
            // then setSearchText("ab").
            public void afterTextChanged(Editable s) {
                Intrinsics.checkNotNullParameter(s, "s");
                String outTxt = s.toString();
                NewLocalChatFragment.this.getViewModel().setSearchText(outTxt);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Intrinsics.checkNotNullParameter(s, "s");
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Intrinsics.checkNotNullParameter(s, "s");

            }
        });
    }

    /**
     * Observers are bound to getViewLifecycleOwner, which is only valid while the view exists, so
     * they are removed when the view is destroyed and are registered again on the next
     * onViewCreated.
     */
    public final void observeViewModel() {
        ContactSearchViewModel viewModel = this.getViewModel();
        LiveData<ArrayList<ContactNumber>> centaurisData = viewModel.getContacts();

        NewLocalChatFragment newLocalChatFragment = this;

        // The delivered list itself is not used; any new value only asks the adapter to redraw
        // every row.
        centaurisData.observe(getViewLifecycleOwner(), (Observer<ArrayList<ContactNumber>>) contacts -> {
            NewLocalChatFragment.onContactsChanged(newLocalChatFragment, contacts);
        });

        LiveData<ArrayList<ContactNumber>> numbersData = viewModel.getNumbers();


        numbersData.observe(getViewLifecycleOwner(), (Observer<ArrayList<ContactNumber>>) numbers -> {
            NewLocalChatFragment.onNumbersChanged(newLocalChatFragment, numbers);
        });


        LiveData searchData = viewModel.getSearchEvent();
        // Every search event clears the query, whatever the event holds.
        searchData.observe(getViewLifecycleOwner(), (Observer<ContactSearchViewModel.Event>) event -> {
            clearSearchInput(viewModel, newLocalChatFragment, event);
        });
    }

    public final ContactSearchViewModel getViewModel() {
        return (ContactSearchViewModel)this.viewModel$delegate.getValue();
    }

    @Override
    public void onItemClick(View view, int position) {
        Intrinsics.checkNotNullParameter(view, "view");
        // isSelected is read after selectPosition has run, so it reflects whatever that call
        // changed. If the contacts value is null, the contact counts as not selected.
        getViewModel().selectPosition(position);
        ContactNumber contact = null;
        if (getViewModel().getContacts().getValue() != null) {
            contact = getViewModel().getContacts().getValue().get(position);
        }
        boolean selected = contact != null
                ? contact.isSelected()
                : false;
        // The query is cleared only when the tapped contact is now selected. Clearing the field
        // can also reach the text watcher, which sets the same empty text again.
        if (selected) {
            getViewModel().setSearchText("");
            EditText textInput = this.searchText;
            if (textInput == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textInput");
                textInput = null;
            }
            textInput.getText().clear();
        }
    }

    /**
     * Receives the fragment as an explicit parameter from the observer lambda. The list argument
     * is ignored.
     */
    public static final void onContactsChanged(NewLocalChatFragment this$0, ArrayList contacts) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        NewLocalChatFragment fragment = this$0;
        IMContactAdapter adapter2 = null;
        if (fragment.adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        } else {
            adapter2 = fragment.adapter;
        }

        adapter2.notifyDataSetChanged();
    }

    /**
     * Same redraw as onContactsChanged, used for the numbers LiveData.
     */
    public static final void onNumbersChanged(NewLocalChatFragment this$0, ArrayList numbers) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        NewLocalChatFragment fragment = this$0;
        IMContactAdapter adapter2 = null;
        if (fragment.adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        } else {
            adapter2 = fragment.adapter;
        }

        adapter2.notifyDataSetChanged();
    }

    /**
     * Clears the query both in the view model passed as this_with and in the visible field. The
     * event's content is not read.
     */
    public static final void clearSearchInput(ContactSearchViewModel this_with, NewLocalChatFragment this$0, ContactSearchViewModel.Event searchEvent) {
        Intrinsics.checkNotNullParameter(this_with, "$this_apply");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this_with.setSearchText("");
        EditText textInput = this$0.searchText;
        if (textInput == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textInput");
            textInput = null;
        }

        textInput.getText().clear();
    }
}
