/*
 * Shows the group chat status fragment under a standard action bar with an up arrow.
 * Companion.launch starts the given activity class with a "fragment_arguments" bundle, built from
 * a server name, room id and message id by the fragment's createArguments. onCreate passes that
 * bundle to a new fragment in flParent. The up arrow is routed to onBackPressed.
 */
package com.welsanor.messaging.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.welsanor.messaging.R;
import com.welsanor.messaging.fragments.FrsipGroupChatStatusDialogFragment;

import unnamed.GroupStatusBinding;

public final class GroupStatusActivity extends AppCompatActivity {
    public static final Companion Companion = new Companion(null);
    public GroupStatusBinding binding;

    public static final class Companion {
        public Companion() {
        }

        /**
         * Every parameter is null-checked, so a null one throws before any intent is started.
         */
        public static final <T extends GroupStatusActivity> void launch(Activity host, Class<T> clazz, String serverName,
                String roomId, String messageId) {
            Intrinsics.checkNotNullParameter(host, "host");
            Intrinsics.checkNotNullParameter(clazz, "clazz");
            Intrinsics.checkNotNullParameter(serverName, "serverName");
            Intrinsics.checkNotNullParameter(roomId, "roomId");
            Intrinsics.checkNotNullParameter(messageId, "messageId");
            Intent intent = new Intent(host, clazz);
            intent.putExtra("fragment_arguments",
                    FrsipGroupChatStatusDialogFragment.Companion.createArguments(serverName, roomId, messageId));
            host.startActivity(intent);
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        GroupStatusBinding inflated = GroupStatusBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflated, "inflate(...)");
        this.binding = inflated;
        if (inflated == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflated = null;
        }
        setContentView(inflated.getRoot());
        // The toolbar has to become the support action bar before getSupportActionBar can return
        // it. The title and up calls below are guarded in case it is still null.
        setSupportActionBar(inflated.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.group_chat_status_activity_title));
        }
        ActionBar actionBar2 = getSupportActionBar();
        if (actionBar2 != null) {
            actionBar2.setDisplayHomeAsUpEnabled(true);
        }
        FrsipGroupChatStatusDialogFragment frsipGroupChatStatusDialogFragment = new FrsipGroupChatStatusDialogFragment();
        Intent intent = getIntent();
        frsipGroupChatStatusDialogFragment.setArguments(intent != null ? intent.getBundleExtra("fragment_arguments") : null);
        // Runs on every creation, so a restored fragment is replaced by one built from the intent.
        getSupportFragmentManager().beginTransaction().replace(R.id.flParent, frsipGroupChatStatusDialogFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        // The home id is the up arrow. After onBackPressed, the result still comes from super.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
