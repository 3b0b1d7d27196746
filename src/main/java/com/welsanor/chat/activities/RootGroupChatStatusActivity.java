/*
 * Empty abstract subclass of FrsipGroupChatStatusActivity; all behaviour comes from the parent.
 */
package com.welsanor.chat.activities;

import com.welsanor.messaging.activities.FrsipGroupChatStatusActivity;

public abstract class RootGroupChatStatusActivity extends FrsipGroupChatStatusActivity {

}
