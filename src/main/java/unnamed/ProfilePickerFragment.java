/*
 * Shows saved server profiles in a RecyclerView, where the user either picks one or selects
 * several for deletion. Item clicks arrive through the adapter. While selecting, a click toggles
 * the item on the presenter; otherwise the tapped profile goes back to the host activity as its
 * result and the activity finishes. Selection mode is tied to the support ActionMode field:
 * non-null means selecting, and ActionModeCallback sets it to null when the mode is destroyed. The
 * presenter must be set before onResume, and the action-mode flag and title survive recreation
 * through the saved-instance bundle.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.frsiplibrary.R;
import com.welsanor.frsiplibrary.activities.profile.ProfileView;
import com.welsanor.frsiplibrary.activities.profile.ServerHeaderView;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

public class ProfilePickerFragment extends Fragment implements ProfilePickerView<ServerHeaderView, ProfileView>, RecyclerItemViewHandler<ServerHeaderView, ProfileView>, RecyclerItemController {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Argument key: when true, the adapter shows a server header row.
     */
    private static final String EXTRA_SHOW_SERVER = "com.welsanor.frsiplibrary.activities.profile.FrsipProfileFragment.EXTRA_SHOW_SERVER";
    /**
     * Non-null exactly while the contextual action bar is open, and isSelectionMode reads it.
     */
    public ActionMode actionMode;
    /**
     * Both lazies build their objects on first use, after the fragment exists, so the callback and
     * the adapter can refer back to it.
     */
    public final Lazy actionModeCallback = LazyKt.lazy(new ActionModeCallbackInitializer());
    public final Lazy adapter = LazyKt.lazy(new AdapterInitializer());
    public RecyclerView recyclerView;
    /**
     * Injected through setPresenter; onResume, clicks and the result path all dereference it, so
     * it must be set before the fragment resumes.
     */
    public ProfilePickerPresenter<ServerHeaderView, ProfileView> presenter;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    // Creates the list adapter; the server header is shown only when the arguments ask for it.
    final class AdapterInitializer extends Lambda<ProfileListAdapter<ServerHeaderView, ProfileView>> implements Function0<ProfileListAdapter<ServerHeaderView, ProfileView>> {
        AdapterInitializer() {
            super(0);
        }

        @Override
        public final ProfileListAdapter<ServerHeaderView, ProfileView> invoke() {
            Bundle arguments = getArguments();
            // Missing arguments count as false, so the header is hidden by default.
            return new ProfileListAdapter<>(ProfilePickerFragment.this, ProfilePickerFragment.this,
                    arguments != null && arguments.getBoolean(EXTRA_SHOW_SERVER));
        }
    }

    final class ActionModeCallbackInitializer extends Lambda<ActionModeCallback> implements Function0<ActionModeCallback> {
        ActionModeCallbackInitializer() {
            super(0);
        }

        @Override
        public final ActionModeCallback invoke() {
            return new ActionModeCallback(ProfilePickerFragment.this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_profile_picker, viewGroup, false);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Lets the fragment take part in the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        View view = getView();
        // Runs after the view exists; a layout without the recyclerView id ends in the
        // RuntimeException below.
        RecyclerView recyclerView2 = view != null ? (RecyclerView) view.findViewById(R.id.recyclerView) : null;
        if (recyclerView2 != null) {
            recyclerView = recyclerView2;
            recyclerView2.setLayoutManager(new LinearLayoutManager(recyclerView2.getContext()));
            recyclerView2.setItemAnimator(new DefaultItemAnimator());
            // 1 is the vertical orientation, matching the vertical LinearLayoutManager.
            recyclerView2.addItemDecoration(new DividerItemDecoration(recyclerView2.getContext(), 1));
            recyclerView2.setAdapter(getAdapter());
            // Restores a contextual bar that was open before recreation; on a fresh start the
            // bundle is null and this is skipped.
            boolean z = bundle != null ? bundle.getBoolean("bundle_key_action_mode_state") : false;
            if (z) {
                FragmentActivity activity = getActivity();
                AppCompatActivity appCompatActivity = activity instanceof AppCompatActivity ? (AppCompatActivity) activity : null;
                ActionMode actionMode2 = null;
                if (appCompatActivity != null) {
                    // If the host is not an AppCompatActivity, actionMode stays null and the
                    // fragment comes back outside selection mode.
                    actionMode2 = appCompatActivity.startSupportActionMode(getActionModeCallback());
                }
                this.actionMode = actionMode2;
                if (actionMode2 != null) {
                    actionMode2.setTitle(bundle != null ? bundle.getString("bundle_key_action_mode_title") : null);
                }
            }
        } else {
            throw new RuntimeException("unable to initialize recycler view");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("onResume this view:" + this + ", mPresenter:" + this.presenter);
        // Starts the presenter on each resume; a null presenter here throws NullPointerException.
        this.presenter.start();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // The title is saved even when no mode is open (String.valueOf turns it into the string
        // "null"), but it is read back only when this flag is true.
        bundle.putBoolean("bundle_key_action_mode_state", this.actionMode != null);
        ActionMode actionMode2 = this.actionMode;
        bundle.putString("bundle_key_action_mode_title", String.valueOf(actionMode2 == null ? null : actionMode2.getTitle()));
        super.onSaveInstanceState(bundle);
    }

    @Override
    public boolean isItemEnabled(int i) {
        return true;
    }

    @Override
    public boolean canStartSelection(int i) {
        // A long-press may start selection only while none is active; once a selection is active,
        // taps toggle items instead.
        return !isSelectionMode();
    }

    @Override
    public boolean isItemSelected(int i) {
        return this.presenter.isPositionSelected(i);
    }

    @Override
    public void updateItem(int i) {
        getAdapter().notifyProfileChanged(i);
    }

    @Override
    public boolean onItemClick(int i) {
        // While selecting, a tap toggles the item; otherwise the tapped profile is used and the
        // activity finishes with it.
        if (isSelectionMode()) {
            this.presenter.toggleSelection(i);
        } else {
            useProfile(getAdapter().getProfile(i));
        }
        return true;
    }

    @Override
    public boolean onItemLongClick(int i) {
        // Returning false leaves the long-press unconsumed when a selection is already running.
        if (!canStartSelection(i)) {
            return false;
        }
        this.presenter.toggleSelection(i);
        return true;
    }

    @Override
    public void enterSelectionMode(String str) {
        FragmentActivity activity = getActivity();
        boolean z = activity instanceof AppCompatActivity;
        String str2 = null;
        AppCompatActivity appCompatActivity = z ? (AppCompatActivity) activity : null;
        if (appCompatActivity != null) {
            // The mode must be assigned before the title update, because updateSelectionModeTitle
            // requires a non-null actionMode; if startSupportActionMode returns null, that call
            // throws.
            this.actionMode = appCompatActivity.startSupportActionMode(getActionModeCallback());
            updateSelectionModeTitle(str);
            return;
        }
        // A host that is not AppCompat cannot show a support action mode, so this fails with the
        // activity's class name, or "null" if the fragment is detached.
        StringBuilder sb = new StringBuilder();
        sb.append("enterSelectionMode error: current activity is not AppCompatActivity: ");
        Activity currentActivity = getActivity();
        if (currentActivity != null) {
            str2 = currentActivity.getLocalClassName();
        }
        sb.append((Object) str2);
        throw new IllegalArgumentException(sb.toString().toString());
    }

    @Override
    public void updateSelectionModeTitle(String str) {
        Logger.debug("updateSelectionModeTitle: " + str);
        // Requires selection mode: with no action mode this throws IllegalArgumentException.
        // invalidate re-runs onPrepareActionMode so the bar reflects the change.
        if (this.actionMode != null) {
            ActionMode actionMode2 = this.actionMode;
            if (actionMode2 != null) {
                actionMode2.setTitle(str);
                actionMode2.invalidate();
                return;
            }
            return;
        }
        throw new IllegalArgumentException("Failed requirement.".toString());
    }

    @Override
    public void finishSelectionMode() {
        ActionMode actionMode2 = this.actionMode;
        if (actionMode2 != null) {
            // finish triggers onDestroyActionMode, which clears the selection and sets actionMode
            // back to null.
            actionMode2.finish();
        }
    }

    @Override
    public boolean isSelectionMode() {
        return this.actionMode != null;
    }

    @Override
    public void showProfiles(List<ServerCredentials> list) {
        // Replaces the adapter's data with the list from the presenter.
        getAdapter().setProfiles(list);
    }

    @Override
    public ServerHeaderView createServerHeaderView() {
        Object companion = ServerHeaderView.companion;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            return new ServerHeaderView(activity);
        }
        // The view factories need a context, so they fail when the fragment is detached from its
        // activity.
        throw new RuntimeException("cannot get activity");
    }

    @Override
    public void bindServer(ServerHeaderView serverHeaderView, String str) {
        serverHeaderView.setText(str);
    }

    @Override
    public ProfileView createProfileView() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            return new ProfileView(activity);
        }
        throw new RuntimeException("cannot get activity");
    }

    @Override
    public void bindProfile(ProfileView profileView, ServerCredentials serverCredentials) {
        profileView.setProfile(serverCredentials);
    }

    @Override
    public void setProfileActivated(ProfileView profileView, boolean z) {
        profileView.setActivated(z);
    }

    public final ProfileListAdapter<ServerHeaderView, ProfileView> getAdapter() {
        // Casts back from the untyped Lazy; the first call builds the adapter.
        return (ProfileListAdapter) this.adapter.getValue();
    }

    @Override
    public void setPresenter(ProfilePickerPresenter<ServerHeaderView, ProfileView> profilePickerPresenter) {
        // A null presenter is ignored with a warning, and any earlier presenter is kept.
        if (profilePickerPresenter != null) {
            this.presenter = profilePickerPresenter;
        } else {
            Logger.warn("trying to setPresenter to null");
        }
    }

    /**
     * Returns the presenter, or null if setPresenter was never given a non-null one.
     */
    public final ProfilePickerPresenter<ServerHeaderView, ProfileView> getPresenter() {
        ProfilePickerPresenter<ServerHeaderView, ProfileView> profilePickerPresenter = this.presenter;
        if (profilePickerPresenter != null) {
            if (profilePickerPresenter != null) {
                return profilePickerPresenter;
            }
        }
        return null;
    }

    public final ActionMode.Callback getActionModeCallback() {
        // Every action mode started here uses the same lazy callback instance.
        return (ActionMode.Callback) this.actionModeCallback.getValue();
    }

    public void useProfile(ServerCredentials serverCredentials) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // A profile with an encrypted PIN goes through ApplyProfileTask on the AsyncTask
            // thread pool, which later calls finishActivityWithProfile on the UI thread; otherwise
            // the result is delivered at once.
            if (serverCredentials.isEncryptedPinPresent()) {
                final ApplyProfileTask task = new ApplyProfileTask(serverCredentials, activity, this);
                AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> task.invoke(null));
            } else {
                finishActivityWithProfile(activity, serverCredentials);
            }
        } else {
            // When the fragment is detached, the pick is dropped after logging.
            Logger.error("useProfile error: unable to get activity for the fragment");
        }
    }

    public final void finishActivityWithProfile(Activity activity, ServerCredentials serverCredentials) {
        Logger.debug("finishActivityWithProfile, modified: " + this.presenter.isSelectionChanged() + ", applyProfile: " + serverCredentials);
        Intent intent = new Intent();
        intent.putExtra("profile_key", serverCredentials);
        // Sends the presenter's isSelectionChanged flag along with the picked profile.
        intent.putExtra("profiles_modified_key", this.presenter.isSelectionChanged());
        // -1 is Activity.RESULT_OK.
        activity.setResult(-1, intent);
        activity.finish();
    }

    // Static accessors used by ActionModeCallback and ApplyProfileTask.
    public static final void accessFinishActivityWithProfile(ProfilePickerFragment fragment, Activity activity, ServerCredentials serverCredentials) {
        fragment.finishActivityWithProfile(activity, serverCredentials);
    }

    /**
     * Returns the raw field, so callers get null if no presenter was set.
     */
    public static final ProfilePickerPresenter accessPresenter(ProfilePickerFragment fragment) {
        return fragment.presenter;
    }

    public static final void accessSetActionMode(ProfilePickerFragment fragment, ActionMode actionMode) {
        // Passing null marks selection mode as ended.
        fragment.actionMode = actionMode;
    }
}
