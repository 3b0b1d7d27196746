/*
 * Hooks the library broadcast list screen to its message list activity. It returns the library's
 * own class unchanged, not a subclass from this app.
 */
package com.welsanor.frsipmobile.aspenconnect.messaging.broadcast;

import com.welsanor.messaging.activities.FrsipBroadcastListActivity;
import com.welsanor.messaging.v2.message.list.BroadcastMessageListAcitivity;

public final class BroadcastListActivity extends FrsipBroadcastListActivity {

    @Override
    public Class<? extends BroadcastMessageListAcitivity> getMessageListClass() {
        return BroadcastMessageListAcitivity.class;
    }
}
