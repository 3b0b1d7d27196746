package com.welsanor.frsiplibrary.activities.profile;

import androidx.appcompat.app.ActionBar;

import com.welsanor.frsiplibrary.R$string;

import unnamed.Function1;
import unnamed.Intrinsics;
import unnamed.Lambda;
import unnamed.Unit;

public final class ActionBarConfigurer extends Lambda implements Function1 {
	public static final ActionBarConfigurer INSTANCE;

	public final void configure(ActionBar actionBar) {
		Intrinsics.checkNotNullParameter(actionBar, "$this$setupActionBar");
		actionBar.z(R$string.activity_profile_title);
		actionBar.t(true);
		actionBar.u(true);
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
