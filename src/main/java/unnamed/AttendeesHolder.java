/*
 * Fragment that lists attendees in a vertical RecyclerView and opens an edit dialog both for
 * adding and for editing rows. The add button opens the dialog in CREATE mode with an
 * AttendeeClickListener. Row edits go through the adapter callback installed by setPresenter,
 * which opens the dialog in the current mode with an AttendeeSwapListener for that row. The mode
 * and the attendee list may arrive before the views exist, so both are stored and applied to views
 * only once the lifecycle reaches CREATED. onViewCreated replays any stored mode.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.virtualmeeting.ui.edit.EditMode;

import java.util.List;

public final class AttendeesHolder extends BaseFragment implements AttendeesView {
    /**
     * Starts false, so the add button does nothing until setAllowEdit(true) is called.
     */
    public boolean allowEdit;

    public FragmentAttendeesBinding binding;

    public final AttendeeAdapter adapter = new AttendeeAdapter();

    /**
     * INVALID marks that no mode has been set yet, and onViewCreated skips replaying it.
     */
    public EditMode mode = EditMode.INVALID;

    public AttendeesPresenterBase presenter;

    /**
     * Adding passes no existing attendee and position -1, since there is no row yet.
     */
    public static final void onAddClicked(AttendeesHolder holder, View view) {
        if (!holder.allowEdit) {
            Logger.log("mAllowEdit is false, skipping onClick");
        } else {
            EditAttendeeDialogFragment.Companion.show(holder, EditMode.CREATE, null, -1, new AttendeeClickListener(holder));
        }
    }

    @Override
    public void setMode(EditMode mode) {
        this.mode = mode;

        // The mode is always stored, but views are touched only at CREATED or later; otherwise
        // onViewCreated applies it later.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            if (mode == EditMode.VIEW) {
                binding.editButton.setVisibility(View.GONE);
            }

            final FragmentAttendeesBinding binding = this.binding;
            final View contentLayout = binding.contentLayout;

            // With a laid-out view the offset is computed now, e.g. content right 1080 and button
            // left 900 give translationX 180, which moves the button's left edge to the content's
            // right edge; any other mode animates back to 0.
            if (ViewCompat.isLaidOut(contentLayout) && !contentLayout.isLayoutRequested()) {
                // In view mode the add button is slid out past the right edge of the content
                int right = mode != EditMode.VIEW ? 0 : contentLayout.getRight() - binding.addButton.getLeft();
                binding.addButton.animate().translationX(right).start();
            } else {
                // Before layout the positions are not final, so a one-shot layout listener
                // computes the same offset once layout happens.
                contentLayout.addOnLayoutChangeListener(new ModeChangeListener(mode, binding));
            }
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final FragmentAttendeesBinding binding = this.binding;

        final RecyclerView recyclerView = binding.recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
        // Orientation 1 is DividerItemDecoration.VERTICAL, which draws dividers between rows of
        // the vertical list.
        recyclerView.addItemDecoration(new DividerItemDecoration(requireContext(), 1));
        recyclerView.setAdapter(adapter);

        binding.addButton.setOnClickListener(view1 -> onAddClicked(this, view1));

        final EditMode mode = this.mode;
        // Reapplies a mode that setMode stored before the views existed.
        if (mode != EditMode.INVALID) setMode(mode);
    }

    @Override
    public void showAttendees(final List<Attendee> attendees) {
        adapter.setAttendees(attendees);
        // The adapter always keeps the new list, but refreshing it and toggling the empty view
        // wait until the lifecycle reaches CREATED.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            adapter.refresh();
            // An empty list shows the empty view and any other list hides it.
            binding.emptyView.setVisibility(attendees.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setPresenter(final AttendeesPresenterBase presenter) {
        this.presenter = presenter;
        adapter.setEditCallback(new AttendeeAdapter.EditCallback() {
            @Override
            public void onAttendeeEdit(final Attendee old, final int position) {
                // An edit must point at a real row, so position -1 fails with
                // IllegalStateException before any dialog opens.
                if (position == -1) {
                    throw new IllegalStateException("Check failed.");
                }

                EditAttendeeDialogFragment.Companion factory = EditAttendeeDialogFragment.Companion;
                AttendeesHolder attendeesHolder = AttendeesHolder.this;
                // The dialog reuses the fragment's current mode, and the swap listener replaces
                // the row at this position when the edit is saved.
                factory.show(
                        attendeesHolder,
                        AttendeesHolder.getMode(attendeesHolder),
                        old,
                        position,
                        new AttendeeSwapListener(presenter, position)
                );
            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final FragmentAttendeesBinding binding = FragmentAttendeesBinding.inflate(inflater, container, false);
        this.binding = binding;
        return binding.getRoot();
    }

    public static final EditMode getMode(final AttendeesHolder holder) {
        return holder.mode;
    }

    public static final AttendeesPresenterBase getPresenter(final AttendeesHolder holder) {
        return holder.presenter;
    }

    @Override
    public void setAllowEdit(final boolean allowEdit) {
        this.allowEdit = allowEdit;
    }
}
