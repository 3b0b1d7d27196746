/*
 * Single-line text view used as the Server row type of the profile picker. It has dp-based
 * padding, a solid grey background and a text size of 13. Its companion object holds no state.
 */
package com.welsanor.frsiplibrary.activities.profile;

import android.content.Context;
import android.graphics.Color;
import android.widget.AbsListView;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import unnamed.AppUtils;

public final class ServerHeaderView extends AppCompatTextView {
	public static final ServerHeaderView.ServerHeaderViewCompanion companion = new ServerHeaderView.ServerHeaderViewCompanion((DefaultConstructorMarker) null);
	public final int verticalPadding;
	public final int horizontalPadding;

	public ServerHeaderView(Context context) {
		super(context);
		Intrinsics.checkNotNullParameter(context, "context");
		// Converted from dp to pixels once, in the constructor, using the given context.
		this.verticalPadding = AppUtils.dpToPx(context, 10);
		this.horizontalPadding = AppUtils.dpToPx(context, 25);
		this.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
		this.setBackgroundColor(Color.parseColor("#e0e0e0"));
		// The padding is 25 dp on the left, 10 dp on top and bottom, and none on the right.
		this.setPadding(this.horizontalPadding, this.verticalPadding, 0, this.verticalPadding);
		this.setMaxLines(1);
		this.setTextSize(13.0F);
	}

	public static final class ServerHeaderViewCompanion {

		public ServerHeaderViewCompanion() {
		}

		public ServerHeaderViewCompanion(DefaultConstructorMarker marker) {
			this();
		}

	}


}
