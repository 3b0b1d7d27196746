/*
 * Empty abstract subclass of FrsipBroadcastListActivity; all behaviour comes from the parent.
 */
package com.welsanor.chat.activities;

import com.welsanor.messaging.activities.FrsipBroadcastListActivity;

public abstract class RootBroadcastListActivity extends FrsipBroadcastListActivity {

}
