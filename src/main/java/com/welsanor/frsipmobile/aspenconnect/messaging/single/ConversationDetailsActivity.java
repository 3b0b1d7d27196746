/*
 * Sets up the library conversation details screen with the dark primary theme color. It also
 * supplies a conversation contact detail fragment, built anew on each call to getFragment.
 */
package com.welsanor.frsipmobile.aspenconnect.messaging.single;

import com.welsanor.chat.activities.RootConversationDetailsActivity;
import com.welsanor.frsipMobile.aspenconnect.R;

import unnamed.ContactDetailFragment;
import unnamed.ConversationContactDetailFragment;

public class ConversationDetailsActivity extends RootConversationDetailsActivity {

    @Override
    public int getThemeColor() {
        return R.color.colorPrimaryDark;
    }

    @Override
    public ContactDetailFragment getFragment() {
        return new ConversationContactDetailFragment();
    }
}
