/*
 * Fills in the shared remote contact editor with this app's dark primary color and its contact
 * editor fragment.
 */
package com.welsanor.frsipmobile.aspenconnect.contacts.editor;

import com.welsanor.chat.activities.RootRemoteContactEditorActivity;
import com.welsanor.frsipMobile.aspenconnect.R;

import unnamed.ContactEditorFragment;
import unnamed.ContactEditorFragmentImpl;

public class RemoteContactEditorActivity extends RootRemoteContactEditorActivity {
    @Override
    public int getThemeColor() {
        return R.color.colorPrimaryDark;
    }

    @Override
    public ContactEditorFragment getFragment() {
        // A new fragment instance is created on every call rather than reused.
        return new ContactEditorFragmentImpl();
    }
}
