/*
 * A base fragment that lists call history entries held by a view model. It lets the user switch an
 * edit mode on and off, clear all entries after confirming, and filter the list by type.
 * Subclasses supply the row layout, icons and colors, and decide what happens when an item is
 * opened or long-pressed. The constructor only prepares a lazy view model. onViewCreated binds the
 * views first, then observes the items, edit mode and empty message streams. User actions go back
 * to the view model, and its updates come back through those observers to redraw the screen.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.history.R;

import java.util.Calendar;
import java.util.List;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

public abstract class BaseHistoryFragment extends Fragment implements HistoryItemListener {
    /**
     * Static, so every instance shares it. It is only written through Companion.setSelectedItem
     * when an observed list is non-empty, so an empty list leaves the previous item in place.
     */
    public static CallHistoryItem selectedItem;
    public static final Companion Companion = new Companion();
    public CallHistoryAdapter mAdapter;
    public FrameLayout editView;
    public TextView deleteView;
    public TextView confirmView;
    public LinearLayout editLayout;
    public RecyclerView recyclerView;
    public TextView emptyView;
    /**
     * The view model is not built until getValue is first called. Its factory calls
     * requireActivity, so that first call must happen after the fragment is attached.
     */
    public final Lazy viewModel;

    public abstract int getEditIconRes();

    public abstract int getItemLayoutRes();

    public abstract int getCheckedIconRes();

    public abstract int getTextColor();

    public abstract int getBackgroundColor();

    public abstract int getEmptyIconRes();

    public abstract int getDividerRes();

    public abstract int getDeleteIconRes();

    public BaseHistoryFragment() {
        Function0<ViewModelProvider.Factory> factoryProducer = () -> {
            Application application = requireActivity().getApplication();
            HistoryRepository repository =
                    HistoryRepository.Companion.getRepository(requireActivity().getApplication());
            return new HistoryViewModelFactory(application, repository);
        };
        // The view model store comes from this fragment itself
        FragmentOwnerProvider ownerProvider = new FragmentOwnerProvider(this);
        // The store comes from ViewModelStoreProvider over ownerProvider, so the view model is
        // scoped to this fragment rather than to the activity. The class reference tells the lazy
        // which ViewModel type to build.
        viewModel = FragmentViewModelLazyKt.createViewModelLazy(
                this,
                Reflection.getOrCreateKotlinClass(HistoryViewModel.class),
                new ViewModelStoreProvider(ownerProvider),
                factoryProducer
        );
    }

    public final HistoryViewModel getViewModel() {
        return (HistoryViewModel) viewModel.getValue();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must come first, because the observers below use mAdapter, recyclerView and emptyView,
        // which bindViews assigns.
        bindViews(view);
        HistoryViewModel historyViewModel = getViewModel();
        LiveData items = historyViewModel.getItems();
        // Observing with the view lifecycle owner stops updates when the view is destroyed. For
        // each list, exactly one of the list and the empty view is visible: an empty list gives
        // recyclerView GONE and emptyView VISIBLE.
        items.observe(getViewLifecycleOwner(), (Observer<List>) list -> {
            mAdapter.submitList(list);
            recyclerView.setVisibility(!list.isEmpty() ? View.VISIBLE : View.GONE);
            emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            if (!list.isEmpty()) {
                // The first element of each non-empty list becomes the shared selectedItem.
                Companion.setSelectedItem((CallHistoryItem) list.get(0));
            }
        });

        LiveData editMode = historyViewModel.getEditMode();
        editMode.observe(getViewLifecycleOwner(), (Observer<Boolean>) isEditing -> {
            // A null value is ignored, so the buttons and the adapter keep their previous state.
            if (isEditing != null) {
                updateEditMode(isEditing);
                // The adapter gets the same flag as the toolbar, so rows and buttons switch
                // together.
                mAdapter.setSelectionMode(isEditing);
            }
        });

        LiveData emptyMessage = historyViewModel.getEmptyMessage();
        // Only the text is set here; the items observer decides whether it is visible.
        emptyMessage.observe(getViewLifecycleOwner(), (Observer<String>) message ->
                emptyView.setText(message)
        );
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Every id looked up here must exist in fragment_history, or the listener calls below fail on
     * a null view.
     */
    public final void bindViews(View view) {
        editLayout = view.findViewById(R.id.llEditMode);
        editView = view.findViewById(R.id.edit);
        deleteView = view.findViewById(R.id.deleteAll);
        confirmView = view.findViewById(R.id.ok);
        emptyView = view.findViewById(R.id.noCallHistory);
        // Edit and confirm only flip the view model's edit mode. The visible change arrives later
        // through the editMode observer.
        editView.setOnClickListener(v ->
                getViewModel().setEditMode(true)
        );

        deleteView.setOnClickListener(v ->
                showClearDialog()
        );

        confirmView.setOnClickListener(v ->
                getViewModel().setEditMode(false)
        );

        // Every argument comes from an abstract hook, so each subclass supplies its own row
        // layout, icons and text color.
        CallHistoryAdapter historyAdapter = new CallHistoryAdapter(
                requireActivity(),
                getItemLayoutRes(),
                getCheckedIconRes(),
                getEditIconRes(),
                getDividerRes(),
                getDeleteIconRes(),
                getEmptyIconRes(),
                getTextColor()
        );
        // This fragment receives the row callbacks (onItemClick, onDeleteClick, onDetailClick)
        // from the adapter.
        historyAdapter.setClickListener(this);
        mAdapter = historyAdapter;

        RecyclerView historyList = view.findViewById(R.id.historyList);
        historyList.setAdapter(mAdapter);
        historyList.setLayoutManager(new LinearLayoutManager(requireActivity()));
        // With no item animator, changes from submitList appear without animation.
        historyList.setItemAnimator(null);
        historyList.addItemDecoration(new DividerItemDecoration(
                requireContext(),
                DividerItemDecoration.VERTICAL
        ));
        // Each header is the date of the item at that position, built from its time in
        // milliseconds. The position indexes the adapter's current list, so it must lie within
        // that list.
        historyList.addItemDecoration(
                new StickyHeaderDecoration(
                        requireActivity(),
                        new StickyHeaderDecoration.HeaderCallbacks() {
                            @Override
                            public String getHeaderText(int position) {

                                // Calendar.getInstance uses the default time zone, which decides
                                // the calendar day shown.
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(
                                        ((CallHistoryItem) mAdapter.getCurrentList().get(position)).getTime());

                                return DateTimeFormatter.INSTANCE.formatDate(requireActivity(), calendar);
                            }

                            @Override
                            public String getFooterText(int position) {

                                // Builds the same date text as the header for the given position.
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(
                                        ((CallHistoryItem) mAdapter.getCurrentList().get(position)).getTime());
                                return DateTimeFormatter.INSTANCE.formatDate(requireActivity(), calendar);
                            }
                        })
        );
        // The items observer toggles the list's visibility through this field.
        recyclerView = historyList;

        RelativeLayout rlMenu = view.findViewById(R.id.rlMenu);
        // A hook value of 0 falls back to black. Any other value is loaded as a drawable resource
        // id.
        rlMenu.setBackground(
                ContextCompat.getDrawable(
                        requireActivity(),
                        getBackgroundColor() == 0
                                ? android.R.color.black
                                : getBackgroundColor()
                ));

        Spinner historyTypesSpinner = view.findViewById(R.id.spinHistoryTypes);
        // The entries come from the history_types array. The selected index is passed unchanged to
        // filterByType, so the array order defines the type numbers: the second entry gives
        // filterByType(1).
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                requireActivity(),
                R.layout.spinner_title,
                historyTypesSpinner.getResources().getStringArray(R.array.history_types)
        );
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        historyTypesSpinner.setAdapter(adapter);
        historyTypesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

            @Override
            public void onItemSelected(
                    AdapterView<?> parent,
                    View view1,
                    int position,
                    long id
            ) {
                BaseHistoryFragment.this.getViewModel().filterByType(position);
            }
        });
    }

    /**
     * Called on a plain row click with the item at that position.
     */
    public abstract void openItemDetail(CallHistoryItem historyItem);

    @Override
    public void onDeleteClick(int position) {
        // Nothing is deleted here; the item's id is passed to the view model's selectItem.
        getViewModel().selectItem(((CallHistoryItem) mAdapter.getCurrentList().get(position)).getId());
    }

    @Override
    public void onItemClick(int position) {
        openItemDetail((CallHistoryItem) mAdapter.getCurrentList().get(position));
    }

    @Override
    public void onDetailClick(int position) {
        // A detail click is routed to the long-press hook.
        handleItemLongPress((CallHistoryItem) mAdapter.getCurrentList().get(position));
    }

    /**
     * A null value leaves all four views unchanged. True shows delete, confirm and the edit layout
     * and hides the edit button; false does the reverse.
     */
    public final void updateEditMode(Boolean editMode) {
        if (editMode != null) {
            boolean isEditing = editMode;
            editView.setVisibility(!isEditing ? View.VISIBLE : View.GONE);
            deleteView.setVisibility(isEditing ? View.VISIBLE : View.GONE);
            confirmView.setVisibility(isEditing ? View.VISIBLE : View.GONE);
            editLayout.setVisibility(isEditing ? View.VISIBLE : View.GONE);
        }
    }

    public abstract void handleItemLongPress(CallHistoryItem historyItem);

    /**
     * Asks for confirmation before clearing everything; cancel only dismisses the dialog.
     */
    public final void showClearDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.clear_all_history);
        builder.setMessage(R.string.about_to_delete_all_phone_call_history);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setNegativeButton(
                getString(R.string.cancel_add),
                (dialog, which) -> dialog.dismiss()
        );
        builder.setPositiveButton(
                R.string.continue_text,
                (dialog, which) -> {
                    dialog.dismiss();
                    // The emptied list reaches the screen through the items observer, not through
                    // this call.
                    BaseHistoryFragment.this.getViewModel().deleteAll();
                }
        ).show();
    }

    /**
     * A single static instance provides the setter for the static selectedItem.
     */
    public static final class Companion {
        public Companion() {
        }

        public final void setSelectedItem(CallHistoryItem selectedItem) {
            BaseHistoryFragment.selectedItem = selectedItem;
        }
    }
}
