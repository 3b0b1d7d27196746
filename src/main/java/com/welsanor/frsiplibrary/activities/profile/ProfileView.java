/*
 * Horizontal list row that shows one ServerCredentials: its extension fills the spare width on the
 * left, and a password-status label sits on the right. Layout parameters, padding and the three
 * status strings live in static fields, built by the companion's initResources, which each
 * constructor calls first. Every row therefore shares the same parameter objects and strings.
 * setProfile fills both text views from a profile, and passing null gives an empty row.
 */
package com.welsanor.frsiplibrary.activities.profile;

import android.content.Context;
import android.os.Build;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsanor.frsiplibrary.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import unnamed.AppUtils;
import unnamed.ServerCredentials;

public final class ProfileView extends LinearLayout {
	public static final ProfileView.ProfileViewCompanion companion = new ProfileView.ProfileViewCompanion((DefaultConstructorMarker) null);
	/**
	 * Set on the first initResources call and never cleared in this class, so the static resources
	 * are built only once.
	 */
	public static boolean initialized;
	public static AbsListView.LayoutParams profileLayoutParams;
	public static LinearLayout.LayoutParams extLayoutParams;
	public static LinearLayout.LayoutParams pwdLayoutParams;
	public static int horizontalPadding;
	public static int verticalPadding;
	public static String withPassword;
	public static String withoutPassword;
	public static String fromQrCode;
	public final TextView extensionView;
	public final TextView passwordView;
	public ServerCredentials profile;

	/**
	 * Calls initResources before reading any static field; otherwise the layout params would still
	 * be null and the checks below would throw.
	 */
	public ProfileView(Context context) {
		super(context);
		Intrinsics.checkNotNullParameter(context, "context");
		companion.initResources(context);
		// Elevation is set only on API 21 and newer, where View.setElevation exists.
		if (Build.VERSION.SDK_INT >= 21) {
			this.setElevation(5.0F);
		}

		this.setOrientation(0);
		AbsListView.LayoutParams rowParams = profileLayoutParams;
		if (rowParams == null) {
			Intrinsics.throwUninitializedPropertyAccessException("profileLayoutParams");
			rowParams = null;
		}

		this.setLayoutParams(rowParams);
		int horizontal = horizontalPadding;
		int vertical = verticalPadding;
		this.setPadding(horizontal, vertical, horizontal, vertical);
		TextView extensionText = new TextView(context);
		extensionText.setGravity(16);
		extensionText.setMaxLines(1);
		this.extensionView = extensionText;
		LinearLayout.LayoutParams weightedParams = extLayoutParams;
		if (weightedParams == null) {
			Intrinsics.throwUninitializedPropertyAccessException("extLayoutParams");
			weightedParams = null;
		}

		// The weight goes into the shared static extLayoutParams object that every row uses. With
		// the zero width from initResources, the extension gets all width left after the password
		// label.
		weightedParams.weight = 1.0F;
		LinearLayout.LayoutParams extParams = extLayoutParams;
		if (extParams == null) {
			Intrinsics.throwUninitializedPropertyAccessException("extLayoutParams");
			extParams = null;
		}

		this.addView(this.extensionView, extParams);
		TextView passwordText = new TextView(context);
		passwordText.setGravity(16);
		passwordText.setMaxLines(1);
		this.passwordView = passwordText;
		LinearLayout.LayoutParams pwdParams = pwdLayoutParams;
		if (pwdParams == null) {
			Intrinsics.throwUninitializedPropertyAccessException("pwdLayoutParams");
			pwdParams = null;
		}

		this.addView(this.passwordView, pwdParams);
		this.setClickable(true);
		this.setFocusable(true);
		this.setBackgroundResource(R.drawable.recycler_row_selected_background);
	}

	public final ServerCredentials getProfile() {
		return this.profile;
	}

	/**
	 * Stores the profile and refreshes both labels. A null profile or null extension shows an
	 * empty extension, and a null profile also leaves the status empty.
	 */
	public final void setProfile(ServerCredentials profile) {
		this.profile = profile;
		TextView extensionText = this.extensionView;
		String extension;
		if (profile == null || (extension = profile.getExtension()) == null) {
			extension = "";
		}

		extensionText.setText(extension);
		TextView passwordText = this.passwordView;
		String status = "";
		if (profile != null) {
			// Status priority: a remembered PIN shows the QR-code string even if a PIN is also
			// saved; otherwise a saved PIN shows the with-password string; otherwise the
			// without-password string is shown.
			if (profile.isRememberPin()) {
				status = fromQrCode;
				if (status == null) {
					Intrinsics.throwUninitializedPropertyAccessException("fromQrCode");
					status = null;
				}
			} else if (profile.isPinSaved()) {
				status = withPassword;
				if (status == null) {
					Intrinsics.throwUninitializedPropertyAccessException("withPassword");
					status = null;
				}
			} else {
				status = withoutPassword;
				if (status == null) {
					Intrinsics.throwUninitializedPropertyAccessException("withoutPassword");
					status = null;
				}
			}
		}

		passwordText.setText(status);
	}

	public static final class ProfileViewCompanion {

		public ProfileViewCompanion() {
		}

		/**
		 * Guarded by the static initialized flag, so only the first call does work, and its
		 * context fixes the pixel sizes and strings. Contexts passed in later calls are ignored.
		 */
		public final void initResources(Context context) {
			Intrinsics.checkNotNullParameter(context, "context");
			if (!ProfileView.initialized) {
				ProfileView.initialized = true;
				// Row height is 50 dp converted to pixels; padding is 20 dp horizontally and 5 dp
				// vertically.
				ProfileView.profileLayoutParams = new AbsListView.LayoutParams(-1, AppUtils.dpToPx(context, 50));
				ProfileView.extLayoutParams = new LinearLayout.LayoutParams(0, -1);
				ProfileView.pwdLayoutParams = new LinearLayout.LayoutParams(-2, -1);
				ProfileView.horizontalPadding = AppUtils.dpToPx(context, 20);
				ProfileView.verticalPadding = AppUtils.dpToPx(context, 5);
				String text = context.getResources().getString(R.string.with_password);
				Intrinsics.checkNotNullExpressionValue(text, "getString(...)");
				ProfileView.withPassword = text;
				text = context.getResources().getString(R.string.without_password);
				Intrinsics.checkNotNullExpressionValue(text, "getString(...)");
				ProfileView.withoutPassword = text;
				text = context.getString(R.string.qr_code);
				Intrinsics.checkNotNullExpressionValue(text, "getString(...)");
				ProfileView.fromQrCode = text;
			}

		}

		public ProfileViewCompanion(DefaultConstructorMarker marker) {
			this();
		}

	}


}
