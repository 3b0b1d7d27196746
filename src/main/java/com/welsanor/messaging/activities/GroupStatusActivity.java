package com.welsanor.messaging.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.welsanor.messaging.R$id;
import com.welsanor.messaging.R$string;
import com.welsanor.messaging.fragments.FrsipGroupChatStatusDialogFragment;

import unnamed.GroupStatusBinding;
import unnamed.km0;
import unnamed.x02;

public final class GroupStatusActivity extends AppCompatActivity {
    public static final Companion Companion = new Companion(null);
    public GroupStatusBinding binding;

    public static final class Companion {
        public Companion() {
        }

        public final <T extends GroupStatusActivity> void launch(Activity host, Class<T> clazz, String serverName,
                String roomId, String messageId) {
            x02.f(host, "host");
            x02.f(clazz, "clazz");
            x02.f(serverName, "serverName");
            x02.f(roomId, "roomId");
            x02.f(messageId, "messageId");
            Intent intent = new Intent(host, clazz);
            intent.putExtra("fragment_arguments",
                    FrsipGroupChatStatusDialogFragment.Companion.createArguments(serverName, roomId, messageId));
            host.startActivity(intent);
        }

        public Companion(km0 marker) {
            this();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        GroupStatusBinding inflated = GroupStatusBinding.inflate(getLayoutInflater());
        x02.e(inflated, "inflate(...)");
        this.binding = inflated;
        if (inflated == null) {
            x02.t("binding");
            inflated = null;
        }
        setContentView(inflated.getRoot());
        q1(inflated.toolbar);
        ActionBar actionBar = j1();
        if (actionBar != null) {
            actionBar.A(getString(R$string.group_chat_status_activity_title));
        }
        ActionBar actionBar2 = j1();
        if (actionBar2 != null) {
            actionBar2.t(true);
        }
        FrsipGroupChatStatusDialogFragment frsipGroupChatStatusDialogFragment = new FrsipGroupChatStatusDialogFragment();
        Intent intent = getIntent();
        frsipGroupChatStatusDialogFragment.s7(intent != null ? intent.getBundleExtra("fragment_arguments") : null);
        getSupportFragmentManager().n().t(R$id.flParent, frsipGroupChatStatusDialogFragment).k();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        x02.f(menuItem, "item");
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
