/*
 * Supplies the library conference details screen with this app's dialogs, fragments and colors.
 * Each factory method builds a new object per call. The two color methods split the colors: dark
 * primary for the status bar and plain primary for the theme.
 */
package com.welsanor.frsipmobile.aspenconnect.meet.me.details;

import com.welsanor.frsipMobile.aspenconnect.R;
import com.welsanor.meet.me.details.RootConferenceDetailsActivity;

import unnamed.ConferenceDetailsFragment;
import unnamed.ChangePasswordDialog;
import unnamed.ChangePasswordDialogBase;
import unnamed.InviteFragment;
import unnamed.InviteParticipantDialog;

public final class ConferenceDetailsActivity extends RootConferenceDetailsActivity {

    @Override
    public InviteParticipantDialog createInviteFragment() {
        // The declared return type is the invite dialog type, so InviteFragment must be a subtype
        // of it for this to compile.
        return new InviteFragment();
    }

    @Override
    public ConferenceDetailsFragment createActionsFragment() {
        return new ConferenceDetailsFragment();
    }

    @Override
    public ChangePasswordDialogBase createChangePasswordFragment() {
        return new ChangePasswordDialog();
    }

    @Override
    public int getStatusBarColorRes() {
        return R.color.colorPrimaryDark;
    }

    @Override
    public int getThemeColor() {
        return R.color.colorPrimary;
    }
}
