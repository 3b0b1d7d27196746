/*
 * Abstract contact editor screen. It colours the status bar from getThemeColor(), using black when
 * that is 0, and on first creation adds the subclass's ContactEditorFragment to the container.
 */
package com.welsanor.chat.activities;

import android.os.Bundle;

import com.welsanor.messaging.R;
import com.welsanor.messaging.activities.FrsipEditContactDetailActivity;

import unnamed.AppUtils;
import unnamed.ContactEditorFragment;

public abstract class RootRemoteContactEditorActivity extends FrsipEditContactDetailActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarColor(this, getThemeColor() == 0 ? android.R.color.black : getThemeColor());
        // On restore, the fragment manager brings back the earlier fragment, so adding again would
        // stack a second editor.
        if (savedInstanceState == null) {
            // During initial setup, plug in the details fragment.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flFragmentContainer, getFragment())
                    .commit();
        }
    }

    public abstract ContactEditorFragment getFragment();

    public abstract int getThemeColor();
}
