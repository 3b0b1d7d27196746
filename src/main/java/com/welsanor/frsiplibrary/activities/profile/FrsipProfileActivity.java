/*
 * Abstract profile-picker screen that hosts a ProfilePickerFragment and wires it to a
 * ProfilePresenter. onCreate sets the layout, status bar colour and toolbar, then looks for an
 * existing fragment by tag. If one is found, its presenter goes to the factory for reuse;
 * otherwise a new fragment is built and added only after the presenter is attached to it. Save,
 * destroy and home-button handling then go through mPresenter, which onCreate must assign before
 * any of them runs.
 */
package com.welsanor.frsiplibrary.activities.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.welsanor.frsiplibrary.R;
import com.welsanor.frsiplibrary.activities.FrsipBaseActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import unnamed.AppUtils;
import unnamed.FrsipProfileHandler;
import unnamed.Logger;
import unnamed.ProfilePickerFragment;
import unnamed.ProfilePickerPresenter;
import unnamed.ToolbarHelper;

public abstract class FrsipProfileActivity extends FrsipBaseActivity {

	public static final FrsipProfileActivity.FrsipProfileActivityCompanion companion =
		new FrsipProfileActivity.FrsipProfileActivityCompanion((DefaultConstructorMarker) null);
	/**
	 * Assigned in onCreate. onDestroy, onSaveInstanceState and finishWithoutSelection throw an
	 * uninitialized-property exception if it is still null.
	 */
	public ProfilePickerPresenter<ServerHeaderView, ProfileView> mPresenter;

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish(): the incoming screen gets no animation and this one slides
		// down.
		this.overridePendingTransition(0, R.anim.slide_out_down);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_profile_picker;
	}

	/**
	 * Subclasses may override this to change the status bar colour set in onCreate.
	 */
	public int getAccentColor() {
		return R.color.accent_material_light;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(this.getLayoutResId());
		AppUtils.setStatusBarColor(this, this.getAccentColor());
		ToolbarHelper.setupToolbar(this, R.id.toolbar, ActionBarConfigurer.INSTANCE);
		// The fragment manager can already hold the fragment under this tag when the activity is
		// recreated from saved state. Reusing it keeps its presenter and avoids adding a second
		// copy.
		Fragment fragment = this.getSupportFragmentManager().findFragmentByTag("FrsipProfileFragment");
		boolean isProfileFragment = fragment instanceof ProfilePickerFragment;
		ProfilePickerPresenter<ServerHeaderView, ProfileView> existingPresenter = null;
		ProfilePickerFragment profileFragment;
		if (isProfileFragment) {
			profileFragment = (ProfilePickerFragment) fragment;
		} else {
			profileFragment = null;
		}

		if (profileFragment != null) {
			existingPresenter = profileFragment.getPresenter();
		}

		// Recorded before a new fragment is created, so the transaction below runs only when none
		// was found.
		boolean hasFragment = profileFragment != null;
		if (profileFragment == null) {
			profileFragment = this.createProfileFragment();
		}

		// Creates the profile handler lazily, only when the presenter has none yet
		final class ProfileHandlerProvider extends Lambda<FrsipProfileHandler> implements Function0<FrsipProfileHandler> {
			ProfileHandlerProvider() {
				super(0);
			}

			@Override
			public final FrsipProfileHandler invoke() {
				return new FrsipProfileHandler(FrsipProfileActivity.this);
			}
		}

		ProfileHandlerProvider handlerProvider = new ProfileHandlerProvider();
		// The factory reuses existingPresenter when it is a ProfilePresenter and restores
		// savedInstanceState only into a newly created one. It attaches the fragment as the view
		// and sets itself on the fragment.
		this.mPresenter = ProfilePresenter.companion.create(existingPresenter, handlerProvider, profileFragment, savedInstanceState);
		if (!hasFragment) {
			FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
			// The new fragment replaces whatever occupies profile_root_frame_layout, and it is
			// added only after the presenter holds it as its view.
			transaction.replace(R.id.profile_root_frame_layout, profileFragment, "FrsipProfileFragment");
			transaction.commit();
		}

	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.log("activity onDestroy");
		ProfilePickerPresenter<ServerHeaderView, ProfileView> currentPresenter = this.mPresenter;
		if (currentPresenter == null) {
			Intrinsics.throwUninitializedPropertyAccessException("mPresenter");
			currentPresenter = null;
		}

		// Lets the presenter clear its weak view reference, as ProfilePresenter.onDestroy does.
		currentPresenter.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intrinsics.checkNotNullParameter(item, "item");
		boolean handled;
		// The toolbar home button closes the screen with no profile chosen instead of doing
		// default up navigation.
		if (item.getItemId() == android.R.id.home) {
			this.finishWithoutSelection();
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Intrinsics.checkNotNullParameter(outState, "outState");
		ProfilePickerPresenter<ServerHeaderView, ProfileView> currentPresenter = this.mPresenter;
		if (currentPresenter == null) {
			Intrinsics.throwUninitializedPropertyAccessException("mPresenter");
			currentPresenter = null;
		}

		// The presenter writes the profile list and the selected positions into outState before
		// the superclass saves its own state.
		currentPresenter.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	public final void finishWithoutSelection() {
		StringBuilder message = (new StringBuilder()).append("finishActivity, modified: ");
		ProfilePickerPresenter<ServerHeaderView, ProfileView> currentPresenter = this.mPresenter;
		if (currentPresenter == null) {
			Intrinsics.throwUninitializedPropertyAccessException("mPresenter");
			currentPresenter = null;
		}

		// In ProfilePresenter the flag becomes true after any delete attempt, so the log shows
		// whether profiles were deleted during this visit.
		Logger.log(message.append(currentPresenter.isSelectionChanged()).append(", without profile selected").toString());
		// Result code 0 with an empty intent reports that the screen closed without a profile
		// selected.
		this.setResult(0, new Intent());
		this.finish();
	}

	public final ProfilePickerFragment createProfileFragment() {
		ProfilePickerFragment profileFragment = new ProfilePickerFragment();
		Bundle arguments = new Bundle();
		// Fragment arguments survive fragment recreation, so the subclass's shouldShowServer
		// answer stays with the fragment.
		arguments.putBoolean("com.welsanor.frsiplibrary.activities.profile.FrsipProfileFragment.EXTRA_SHOW_SERVER", this.shouldShowServer());
		profileFragment.setArguments(arguments);
		return profileFragment;
	}

	/**
	 * Decides, per subclass, the value stored in the fragment's show-server argument.
	 */
	public abstract boolean shouldShowServer();

	public static final class FrsipProfileActivityCompanion {
		public FrsipProfileActivityCompanion() {
		}

		public FrsipProfileActivityCompanion(DefaultConstructorMarker marker) {
			this();
		}

	}


}
