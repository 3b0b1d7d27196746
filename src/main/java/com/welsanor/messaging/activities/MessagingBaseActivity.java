/*
 * Base activity that opens a conversation when it is started with, or is later given, an intent
 * carrying "doShowChat". onCreate and onNewIntent both pass their intent to handleIntent.
 * onDestroy clears the application's current-activity reference. Subclasses provide
 * dismissChatNotifications.
 */
package com.welsanor.messaging.activities;

import android.content.Intent;
import android.os.Bundle;

import com.welsanor.frsiplibrary.activities.FrsipBaseActivity;
import com.welsanor.messaging.application.MessagingApplication;
import com.welsanor.messaging.v2.message.list.MessageListActivity;

import unnamed.Logger;

public abstract class MessagingBaseActivity extends FrsipBaseActivity {
    public static String updateMissedChatCountAction = MessagingBaseActivity.class.getCanonicalName() + ".UPDATE_MISSED_CHAT_COUNT";

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MessagingApplication) getApplication()).setCurrentActivity(null);
    }

    /**
     * The history flag is read from getIntent(), the activity's starting intent, even when this is
     * called with a new intent from onNewIntent.
     */
    public void handleIntent(Intent intent) {
        // 1048576 = FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY: do not reopen the chat from recents
        if (!intent.getBooleanExtra("doShowChat", false) || (getIntent().getFlags() & 1048576) != 0) {
            Logger.debug("DO_SHOW_CHAT is false. Not launching opening Message List");
            return;
        }
        // The flag is cleared on the Intent object so that handling the same object again does
        // nothing.
        intent.putExtra("doShowChat", false);
        intent.removeExtra("doShowChat");
        dismissChatNotifications();
        String stringExtra = intent.getStringExtra("other_id");
        String stringExtra2 = intent.getStringExtra("serverName");
        // Without "other_id", notifications are still dismissed but no conversation is opened.
        if (stringExtra != null) {
            Intent intent2 = new Intent(this, MessageListActivity.class);
            intent2.putExtra("other_id", stringExtra);
            intent2.putExtra("serverName", stringExtra2);
            // "isMUC" is copied only when it is true.
            if (intent.getBooleanExtra("isMUC", false)) {
                intent2.putExtra("isMUC", true);
            }
            startActivity(intent2);
        }
    }

    public abstract void dismissChatNotifications();
}
