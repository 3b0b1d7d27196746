/*
 * ViewModel presenter for the profile picker. It keeps the sorted profile list and a set of
 * selected positions, and pushes changes to a weakly held ProfilePickerView. The factory builds or
 * reuses it, restores saved state, supplies a ProfileHandler and attaches the view; start then
 * shows the cached list, syncs selection mode and reloads from the handler. Selection is keyed by
 * list position, so updateProfiles remaps or drops keys whenever the list changes. Deleting asks
 * the handler to remove the selected profiles, clears matching saved login preferences and
 * refreshes the list.
 */
package com.welsanor.frsiplibrary.activities.profile;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import androidx.core.util.SparseArrayKt;
import androidx.core.util.SparseBooleanArrayKt;
import androidx.lifecycle.ViewModel;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;

import unnamed.Logger;
import unnamed.ProfileHandler;
import unnamed.ProfilePickerPresenter;
import unnamed.ProfilePickerView;
import unnamed.ServerCredentials;

public final class ProfilePresenter <Server extends View , Profile extends View > extends ViewModel implements ProfilePickerPresenter<Server, Profile> {
	public static final ProfilePresenter.ProfilePresenterFactory companion = new ProfilePresenter.ProfilePresenterFactory((DefaultConstructorMarker)null);
	/**
	 * Current profiles in display order; positions in this list are the keys of
	 * mCurrentlySelected. The list object is never replaced, only cleared, refilled or shrunk.
	 */
	public final ArrayList<ServerCredentials> mProfiles;
	/**
	 * Maps a selected position to true. Deselecting deletes the key, and every write in this class
	 * stores true, so the array's size equals the selection count.
	 */
	public final SparseBooleanArray mCurrentlySelected;
	/**
	 * Weak, so getView returns null after onDestroy or once the view is collected. Every view call
	 * in this class checks for that null.
	 */
	public WeakReference<ProfilePickerView<Server, Profile>> mView;
	public ProfileHandler mProfileHandler;
	public boolean selectionChanged;

	/**
	 * Throws if no handler is set. Otherwise it returns the handler's profiles in a new list
	 * sorted by server name, then by extension. For example, (b,1), (a,2), (a,1) become (a,1),
	 * (a,2), (b,1).
	 */
	public final List<ServerCredentials> loadProfiles() {
		ProfileHandler handler = this.mProfileHandler;
		if (handler == null) {
			throw new RuntimeException("mProfileHandler cannot be null");
		} else {
			return CollectionsKt.sortedWith(handler.getProfiles(), ComparisonsKt.compareBy(ServerNameProperty.INSTANCE, ExtensionProperty.INSTANCE));
		}
	}

	@Override
	public void clearSelection() {
		// Keys are collected first and deleted afterwards, because deleting from the
		// SparseBooleanArray while walking it by index would shift the remaining indices.
		ArrayList<Integer> selectedKeys = new ArrayList<>();
		SparseBooleanArray selection = this.mCurrentlySelected;
		int index = 0;
		int size = selection.size();

		while (index < size) {
			int key = selection.keyAt(index);
			if (selection.valueAt(index)) {
				selectedKeys.add(key);
			}

			++index;
		}

		Iterator<Integer> iterator = selectedKeys.iterator();

		while (iterator.hasNext()) {
			int key = ((Number) iterator.next()).intValue();
			this.mCurrentlySelected.delete(key);
			ProfilePickerView<Server, Profile> view = this.getView();
			if (view != null) {
				// Each deselected row is redrawn individually; selection mode is re-evaluated
				// once, after the loop.
				view.updateItem(key);
			}
		}

		this.updateSelectionState();
	}

	@Override
	public void toggleSelection(int index) {
		int selected = index;
		boolean currentlySelected = this.isSelected(index);
		// Flips the state at index. setSelected throws for an index at or past the list size, and
		// returns false only if the state already equals the requested one.
		if (!this.setSelected(selected, !currentlySelected)) {
			Logger.warn((new StringBuilder()).append("unable to flip selection for position:").append(selected).toString());
		}

	}

	/**
	 * Walks mProfiles by position and keeps the entries whose position is selected, so the result
	 * stays keyed by position. For example, a selection {1,3} over five profiles yields keys 1 and
	 * 3 mapped to those profiles.
	 */
	public final SparseArray<ServerCredentials> getSelectedProfiles() {
		SparseArray<ServerCredentials> selection = new SparseArray<>();
		int index = 0;
		Iterator<ServerCredentials> iterator = this.mProfiles.iterator();

		while (iterator.hasNext()) {
			ServerCredentials profile = iterator.next();
			int position = index++;
			// The counter goes negative only after wrapping past Integer.MAX_VALUE elements, and
			// that case throws.
			if (position < 0) {
				CollectionsKt.throwIndexOverflow();
			}

			if (this.isSelected(position)) {
				selection.put(position, profile);
			}
		}

		Logger.log((new StringBuilder()).append("Final current selection list: ").append(selection.size()).toString());
		return selection;
	}

	/**
	 * Unlike isPositionSelected, this rejects positions at or beyond the list size with
	 * IndexOutOfBoundsException. A negative position is not rejected and reads as unselected.
	 */
	public final boolean isSelected(int index) {
		if (index >= this.mProfiles.size()) {
			throw new IndexOutOfBoundsException("unable to get mProfiles at index: " + index + ", size: " + this.mProfiles.size());
		} else {
			return this.mCurrentlySelected.get(index, false);
		}
	}

	@Override
	public boolean isPositionSelected(int position) {
		// No bounds check: any position that is not stored reads as false.
		return this.mCurrentlySelected.get(position, false);
	}

	public final void updateProfiles(List<ServerCredentials> newItems) {
		// Work is skipped only when newItems is a different list with equal content. Passing
		// mProfiles itself, as updateProfilesDefault does, still re-shows the list.
		if (Intrinsics.areEqual(this.mProfiles, newItems) && this.mProfiles != newItems) {
			Logger.verbose("same content, skip calculation");
		} else {

			// Remaps each selected position against the new list: a profile at the same index
			// keeps its key, a profile found elsewhere is re-selected at its new index, and a
			// missing one is deselected. Example: old [A,B,C] with B selected and new [B,C]; key 1
			// is dropped and key 0 is set.
			if (this.mCurrentlySelected.size() > 0) {
				ArrayList<Integer> droppedKeys = new ArrayList<>(this.mCurrentlySelected.size());
				ArrayList<Integer> movedKeys = new ArrayList<>();
				SparseBooleanArray selection = this.mCurrentlySelected;
				int size = selection.size();

				for (int index = 0; index < size; ++index) {
					int key = selection.keyAt(index);
					boolean value = selection.valueAt(index);
					boolean keep = false;
					// Keys at or past the old list's size have no profile, so they are always
					// dropped.
					if (this.mProfiles.size() > key) {
						ServerCredentials profile = this.mProfiles.get(key);
						keep = value && newItems.contains(profile);
						// Selections whose profile moved to another position follow it
						if (keep && newItems.indexOf(profile) != key) {
							movedKeys.add(newItems.indexOf(profile));
							keep = false;
						}
					}

					// Selections whose profile is gone from the new list are dropped
					if (!keep) {
						droppedKeys.add(key);
					}
				}

				Iterator<Integer> iterator = droppedKeys.iterator();

				while (iterator.hasNext()) {
					int key = ((Number) iterator.next()).intValue();
					this.mCurrentlySelected.delete(key);
					ProfilePickerView<Server, Profile> view = this.getView();
					if (view != null) {
						view.updateItem(key);
					}
				}

				// Moved keys are written after the deletions, so a profile moving into a
				// just-dropped position stays selected. Example: old [A,B] both selected and new
				// [B,A]; keys 0 and 1 are deleted, then 1 and 0 are put back.
				for (Integer movedKey : movedKeys) {
					this.mCurrentlySelected.put(movedKey, true);
				}
			}

			// When newItems is mProfiles itself, clearing first would empty both, so the copy is
			// skipped.
			if (this.mProfiles != newItems) {
				this.mProfiles.clear();
				this.mProfiles.addAll(newItems);
			}

			ProfilePickerView<Server, Profile> view = this.getView();
			if (view != null) {
				view.showProfiles(this.mProfiles);
			}

		}
	}

	/**
	 * The factory calls this only for a newly created presenter. It replaces the selection with
	 * the saved keys, all set to true. It replaces the list with the saved profiles, or leaves it
	 * empty if none were saved.
	 */
	public void restoreState(Bundle bundle) {
		if (bundle != null) {
			ArrayList<Integer> keys = bundle.getIntegerArrayList("selected_profile_key");
			this.mCurrentlySelected.clear();
			if (keys != null) {
				Iterator<Integer> iterator = keys.iterator();

				while (iterator.hasNext()) {
					int key = ((Number) iterator.next()).intValue();
					// append is cheapest when keys arrive in ascending order, which is how
					// onSaveInstanceState writes them; otherwise it behaves like put.
					this.mCurrentlySelected.append(key, true);
				}
			}

			ArrayList restored = bundle.getParcelableArrayList("profile_list_key");
			StringBuilder message = (new StringBuilder()).append("onRestore, profiles size:");
			Integer restoredSize = restored != null ? Integer.valueOf(restored.size()) : null;

			Logger.log(message.append(restoredSize).append(", was:").append(this.mProfiles.size()).append(", selected: mCurrentlySelected").toString());
			if (this.mProfiles != restored) {
				this.mProfiles.clear();
				if (restored != null) {
					this.mProfiles.addAll(restored);
				}
			}

		}
	}

	/**
	 * Reloads from the handler and calls updateProfiles only when the sorted list differs by
	 * equals from the current one, so an unchanged store causes no redraw.
	 */
	public final void refreshData() {
		List<ServerCredentials> list;
		list = this.loadProfiles();

		if (Intrinsics.areEqual(list, this.mProfiles)) {
			return;
		}

		Logger.log((new StringBuilder()).append("refreshData returned with new list of size: ").append(list.size()).toString());
		this.updateProfiles(list);

	}

	@Override
	public void start() {
		// Requires both a handler and a live view, and throws otherwise. The cached or restored
		// list is shown before refreshData reloads from the handler.
		if (this.mProfileHandler == null) {
			throw new RuntimeException("mProfileHandler has not been initialized");
		} else if (this.getView() == null) {
			throw new RuntimeException("mView has not been initialized");
		} else {
			ProfilePickerView<Server, Profile> view = this.getView();
			if (view != null) {
				view.showProfiles(this.mProfiles);
			}

			this.updateSelectionState();
			this.refreshData();
		}
	}

	@Override
	public void deleteSelectedProfiles() {
		// Passes the selected profiles in position order. The selection is cleared only if every
		// one of them was removed.
		if (this.removeSelectedProfiles(SequencesKt.toList(SequencesKt.asSequence(SparseArrayKt.valueIterator(this.getSelectedProfiles()))))) {
			this.clearSelection();
		}

	}

	/**
	 * Compares the profile's extension and server name with the stored saved-profile username and
	 * domain. On a match, all six saved login strings are reset to empty.
	 */
	public final void clearSavedCredentials(ServerCredentials alreadyPresentedProfile) {
		ProfilePickerView<Server, Profile> host = this.getView();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host != null ? host.getActivity() : null);
		String user = prefs.getString("pref_username_toshow_saved_profile_key", "");
		prefs.getString("pref_passwd_toshow_saved_profile_key", "");
		String domain = prefs.getString("pref_domain_toshow_saved_profile_key", "");
		if (alreadyPresentedProfile.getExtension().equals(user) && alreadyPresentedProfile.getServerName().equals(domain)) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("pref_username_toshow_saved_profile_key", "");
			editor.putString("pref_passwd_toshow_saved_profile_key", "");
			editor.putString("pref_domain_toshow_saved_profile_key", "");
			editor.putString("pref_username_toshow_key", "");
			editor.putString("pref_passwd_toshow_key", "");
			editor.putString("pref_domain_toshow_key", "");
			editor.apply();
		}

	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		// A null bundle is ignored. Otherwise the whole profile list and the selected positions,
		// as a plain integer list, are written under the keys that restoreState reads.
		if (bundle != null) {
			ArrayList<Integer> selectedKeys = new ArrayList<>();
			SparseBooleanArray selection = this.mCurrentlySelected;
			int size = selection.size();

			for (int i = 0; i < size; ++i) {
				int key = selection.keyAt(i);
				if (selection.valueAt(i)) {
					selectedKeys.add(key);
				}
			}

			Logger.log("onSaveInstance, saving profile (size:" + this.mProfiles.size() + "), and current selection: " + this.mCurrentlySelected);
			bundle.putParcelableArrayList("profile_list_key", this.mProfiles);
			bundle.putIntegerArrayList("selected_profile_key", selectedKeys);
			Logger.log("onSaveInstance bundle: " + bundle);
		}

	}

	/**
	 * Succeeds only if the handler reports exactly selection.size() removals. On success, each
	 * profile's saved login preferences are cleared, the profile leaves mProfiles, and
	 * updateProfilesDefault re-shows the list. If, say, 2 of 3 are removed, the list is reloaded
	 * from the handler instead. In both cases selectionChanged becomes true.
	 */
	public final boolean removeSelectedProfiles(List<ServerCredentials> selection) {
		ProfileHandler handler = this.mProfileHandler;
		if (handler == null) {
			throw new RuntimeException("mProfileHandler cannot be null");
		} else {
			int removedCount = handler.removeProfiles(selection);
			boolean removed = removedCount == selection.size();

			Logger.log((new StringBuilder()).append("removeSelectedProfiles ").append(removed ? "succeeded" : "failed").append(" with ").append(removedCount).append(" items removed").toString());
			if (removed) {
				for (ServerCredentials profile : selection) {
					this.clearSavedCredentials(profile);
					this.mProfiles.remove(profile);
				}

				updateProfilesDefault(this, (List) null, 1, (Object) null);
			} else {
				this.refreshData();
			}

			this.setSelectionChanged(true);
			return removed;
		}
	}

	public final ProfilePickerView<Server, Profile> getView() {
		WeakReference<ProfilePickerView<Server, Profile>> reference = this.mView;
		return reference != null ? reference.get() : null;
	}

	@Override
	public boolean isSelectionChanged() {
		return this.selectionChanged;
	}

	public final void setSelectionChanged(boolean selectionChanged) {
		this.selectionChanged = selectionChanged;
	}

	@Override
	public void onDestroy() {
		Logger.info("onDestroy");
		// Only the view reference is dropped. Profiles, selection and handler stay, so a reused
		// presenter keeps them for the next attachView.
		this.mView = null;
	}

	/**
	 * Throws for positions at or past the list size. When the state changes, it redraws that row,
	 * re-evaluates selection mode and returns true; otherwise it returns false.
	 */
	public final boolean setSelected(int position, boolean selected) {
		if (position >= this.mProfiles.size()) {
			throw new IndexOutOfBoundsException("unable to get mProfiles at index: " + position + ", size: " + this.mProfiles.size());
		} else {
			boolean currentlySelected = this.isSelected(position);
			if (selected != currentlySelected) {
				Logger.log("setSelected, position:" + position + ", selected:" + selected + ", currently:" + currentlySelected);
				if (selected) {
					this.mCurrentlySelected.put(position, true);
				} else {
					this.mCurrentlySelected.delete(position);
				}

				ProfilePickerView<Server, Profile> view = this.getView();
				if (view != null) {
					view.updateItem(position);
				}

				this.updateSelectionState();
				return true;
			} else {
				Logger.verbose("setSelected, position:" + position + ", is already selected:" + selected);
				return false;
			}
		}
	}

	public final void updateSelectionState() {
		// Counts the true values and compares count > 0 with the view's current selection mode;
		// mode is entered or left only on a mismatch. Example: two selected, not in selection mode
		// gives enterSelectionMode("2"), then updateSelectionModeTitle("2").
		List<Boolean> values = SequencesKt.toList(SequencesKt.asSequence(SparseBooleanArrayKt.valueIterator(this.mCurrentlySelected)));
		int count = 0;
		if ((values instanceof Collection) && values.isEmpty()) {
			count = 0;
		} else {
			Iterator<Boolean> iterator = values.iterator();

			while (iterator.hasNext()) {
				boolean value = iterator.next().booleanValue();
				// ++count goes negative only on int overflow, and that case throws.
				if (value && ++count < 0) {
					CollectionsKt.throwCountOverflow();
				}
			}
		}

		String selectionCount = String.valueOf(count);
		ProfilePickerView<Server, Profile> view = this.getView();
		Boolean selectionActive;
		if (view != null) {
			selectionActive = Boolean.valueOf(view.isSelectionMode());
		} else {
			selectionActive = null;
		}

		boolean hasSelection;
		if (count != 0) {
			hasSelection = true;
		} else {
			hasSelection = false;
		}

		if (!Intrinsics.areEqual(selectionActive, hasSelection)) {
			if (hasSelection) {
				ProfilePickerView<Server, Profile> currentView = this.getView();
				if (currentView != null) {
					currentView.enterSelectionMode(selectionCount);
				}
			} else {
				ProfilePickerView<Server, Profile> currentView = this.getView();
				if (currentView != null) {
					currentView.finishSelectionMode();
				}
			}
		}

		if (hasSelection) {
			ProfilePickerView<Server, Profile> currentView = this.getView();
			if (currentView != null) {
				currentView.updateSelectionModeTitle(selectionCount);
			}
		}

	}

	public void setProfileHandler(ProfileHandler profileHandler) {
		Intrinsics.checkNotNullParameter(profileHandler, "profileHandler");
		this.mProfileHandler = profileHandler;
	}

	/**
	 * Replaces any previous view. The factory calls this on every create, so a reused presenter
	 * follows the new fragment.
	 */
	public void attachView(ProfilePickerView<Server, Profile> view) {
		Intrinsics.checkNotNullParameter(view, "view");
		this.mView = new WeakReference<>(view);
	}

	/**
	 * Private; instances come from the factory through the marker constructor.
	 */
	private ProfilePresenter() {
		this.mProfiles = new ArrayList<>();
		this.mCurrentlySelected = new SparseBooleanArray();
		Logger.log("initializing FrsipProfilePresenter");
	}

	public ProfilePresenter(DefaultConstructorMarker marker) {
		this();
	}

	/**
	 * Lets the factory read the handler field, so a reused presenter keeps its existing handler.
	 */
	public static final ProfileHandler access$getProfileHandler$p(ProfilePresenter presenter) {
		return presenter.mProfileHandler;
	}

	// Without a given list (bit 1 of the mask set), the current profiles are used
	public static void updateProfilesDefault(ProfilePresenter presenter, List list, int mask, Object unused) {
		if ((mask & 1) != 0) {
			list = presenter.mProfiles;
		}

		presenter.updateProfiles(list);
	}

	public static final class ProfilePresenterFactory {
		/**
		 * Reuses oldPresenter only if it is a ProfilePresenter, and restores saved state only into
		 * a new instance. lazyProfileHandler is invoked only when the presenter has no handler.
		 * View and presenter are linked both ways on every call.
		 */
		public final <Server extends View, Profile extends View> ProfilePresenter<Server, Profile> create(ProfilePickerPresenter<Server, Profile> oldPresenter, Function0<? extends ProfileHandler> lazyProfileHandler, ProfilePickerView<Server, Profile> view, Bundle savedInstanceState) {
			Intrinsics.checkNotNullParameter(lazyProfileHandler, "lazyProfileHandler");
			Intrinsics.checkNotNullParameter(view, "view");
			ProfilePresenter<Server, Profile> presenter = oldPresenter instanceof ProfilePresenter ? (ProfilePresenter<Server, Profile>) oldPresenter : null;
			boolean reused = presenter != null;
			ProfileHandler profileHandler = null;
			if (presenter != null) {
				profileHandler = ProfilePresenter.access$getProfileHandler$p(presenter);
			}

			if (presenter == null) {
				presenter = new ProfilePresenter<>((DefaultConstructorMarker) null);
			}

			if (!reused) {
				if (savedInstanceState != null) {
					presenter.restoreState(savedInstanceState);
				}
			}

			if (profileHandler == null) {
				presenter.setProfileHandler(lazyProfileHandler.invoke());
			}

			presenter.attachView(view);
			view.setPresenter(presenter);
			Logger.log("presenter created:" + presenter + ", view:" + view);
			return presenter;
		}

		public ProfilePresenterFactory() {
		}

		public ProfilePresenterFactory(DefaultConstructorMarker marker) {
			this();
		}

	}
}
