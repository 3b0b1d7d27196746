/*
 * Singleton one-argument function that sets up the profile screen's action bar. It applies the
 * profile title and enables the home-as-up button. invoke adapts it to Function1 by casting its
 * argument to ActionBar and returning Unit.
 */
package com.welsanor.frsiplibrary.activities.profile;

import androidx.appcompat.app.ActionBar;

import com.welsanor.frsiplibrary.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ActionBarConfigurer extends Lambda implements Function1 {
	public static final ActionBarConfigurer INSTANCE;

	public final void configure(ActionBar actionBar) {
		Intrinsics.checkNotNullParameter(actionBar, "$this$setupActionBar");
		actionBar.setTitle(R.string.activity_profile_title);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
	}

	public ActionBarConfigurer() {
		super(1);
	}

	@Override
	public Object invoke(Object actionBar) {
		this.configure((ActionBar) actionBar);
		return Unit.INSTANCE;
	}

	static {
		INSTANCE = new ActionBarConfigurer();
	}
}
