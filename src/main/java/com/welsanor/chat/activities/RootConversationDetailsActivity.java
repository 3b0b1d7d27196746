/*
 * Abstract one-to-one contact detail screen. It colours the status bar, looks up the contact named
 * by the JID extra and stores it in the global ApplicationState, and on first creation places the
 * subclass's ContactDetailFragment into the container. Subclasses supply the fragment and the
 * theme colour.
 */
package com.welsanor.chat.activities;

import android.os.Bundle;

import com.welsanor.messaging.R;
import com.welsanor.messaging.activities.FrsipOneToOneDetailPageActivity;

import org.linphone.ApplicationState;

import unnamed.AppUtils;
import unnamed.ContactDetailFragment;
import unnamed.ContactsDatabase2;

public abstract class RootConversationDetailsActivity extends FrsipOneToOneDetailPageActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A theme colour of 0 falls back to black; getThemeColor() is called twice, so it should
        // return the same value each time.
        AppUtils.setStatusBarColor(this, getThemeColor() == 0 ? android.R.color.black : getThemeColor());

        Bundle data = getIntent().getExtras();
        String contactJIDStr = data.getString("com.welsanor.messaging.application.MessagingApplication.JID");
        ContactsDatabase2 contactsDB = new ContactsDatabase2(this);

        // These are static fields, so the values set here are seen by every other reader of
        // ApplicationState.
        ApplicationState.DISABLE_QUICK_CALL = true;
        ApplicationState.CHECK_CONTACT_ABILITY = false;
        ApplicationState.mContactChatting = contactsDB.getContactByImUser(contactJIDStr);

        // getFragment() is called only on first creation and never when the activity is restored
        // from saved state.
        if (savedInstanceState == null) {
            // During initial setup, plug in the details fragment.
            getSupportFragmentManager().n()
                    .b(R.id.flFragmentContainer, getFragment())
                    .k();
        }
    }

    public abstract ContactDetailFragment getFragment();

    public abstract int getThemeColor();
}
