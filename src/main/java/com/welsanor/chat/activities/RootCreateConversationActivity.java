/*
 * Abstract create-conversation screen whose only addition is colouring the status bar from
 * getThemeColor(), using black when the subclass returns 0.
 */
package com.welsanor.chat.activities;

import android.os.Bundle;

import com.welsanor.messaging.activities.FrsipCreateConversationActivity;

import unnamed.AppUtils;

public abstract class RootCreateConversationActivity extends FrsipCreateConversationActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarColor(this, getThemeColor() == 0 ? android.R.color.black : getThemeColor());
    }

    public abstract int getThemeColor();
}
