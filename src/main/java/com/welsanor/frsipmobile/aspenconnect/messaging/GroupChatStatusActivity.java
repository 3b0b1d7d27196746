/*
 * Gives the library group chat status screen this app's colors: the dark primary for the theme and
 * the plain primary for the toolbar.
 */
package com.welsanor.frsipmobile.aspenconnect.messaging;

import com.welsanor.chat.activities.RootGroupChatStatusActivity;
import com.welsanor.frsipMobile.aspenconnect.R;

public final class GroupChatStatusActivity extends RootGroupChatStatusActivity {

    @Override
    public int getThemeResId() {
        return R.color.colorPrimaryDark;
    }

    @Override
    public int getToolbarColorRes() {
        return R.color.colorPrimary;
    }
}
