/*
 * Shows a ContactSearchFragment inside a FrameLayout built in code, and passes the launching
 * intent's extras to it as fragment arguments. Its coroutine scope and job cancellation come from
 * BaseActivity.
 */
package com.welsanor.virtualmeeting.ui.attendeesearch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welsanor.virtualmeeting.R;
import com.welsanor.virtualmeeting.base.BaseActivity;

import unnamed.ContactSearchFragment;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class VirtualMeetingContactSearchActivity extends BaseActivity {

    public static final VirtualMeetingContactSearchActivity.Companion Companion = new VirtualMeetingContactSearchActivity.Companion((DefaultConstructorMarker) null);

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The container gets this id before the transaction because replace finds the fragment's
        // container by id in this activity's views.
        container.setId(R.id.view_id_1);
        this.setContentView((View) container);
        ContactSearchFragment fragment = new ContactSearchFragment();

        Intent intent = this.getIntent();
        // If there is no intent, or the intent has no extras, the fragment's arguments stay null.
        fragment.setArguments(intent != null ? intent.getExtras() : null);

        FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "getSupportFragmentManager(...)");
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        Intrinsics.checkNotNullExpressionValue(transaction, "beginTransaction()");
        // This runs on every onCreate, including after recreation. In that case a new fragment
        // replaces any fragment that was restored into the same container.
        transaction.replace(R.id.view_id_1, fragment, fragment.getFragmentTag());
        transaction.commit();

    }

    public static final class Companion {

        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }
}
