package com.welsanor.frsipmobile.aspenconnect.meet.me.details;

import com.welsanor.frsipMobile.aspenconnect.R;
import com.welsanor.meet.me.details.RootConferenceDetailsActivity;

import unnamed.ActionsFragment;
import unnamed.ActionsFragmentBase;
import unnamed.ChangePasswordDialog;
import unnamed.ChangePasswordDialogBase;
import unnamed.InviteFragment;
import unnamed.InviteFragmentBase;

public final class ConferenceDetailsActivity extends RootConferenceDetailsActivity {

    @Override
    public InviteFragmentBase createInviteFragment() {
        return new InviteFragment();
    }

    @Override
    public ActionsFragmentBase createActionsFragment() {
        return new ActionsFragment();
    }

    @Override
    public ChangePasswordDialogBase createChangePasswordFragment() {
        return new ChangePasswordDialog();
    }

    @Override
    public int getPrimaryDarkColor() {
        return R.color.colorPrimaryDark;
    }

    @Override
    public int getThemeColor() {
        return R.color.colorPrimary;
    }
}
