/*
 * Signs in through the manual form, then clicks the main screen's tabs one at a time. For each tab
 * it checks the label, that the tab is selected, and that the fragment now in the fragment
 * container is resumed. It prints the fragment's class and the texts it shows. Only the Chat tab
 * must also show a conversation list fragment with a built view.
 */
package com.welsanor.frsipmobile.aspenconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.welsanor.messaging.v2.conversation.list.ConversationListFragment;

import welsanor.com.root.R;

/**
 * The main screen after sign-in; each tab opens its screen (as far as its area has landed).
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends ServerTest {
    @Test
    public void eachTabOpensItsScreen() {
        Activity main = ManualSignInTest.signIn(server, "alice", "alice123");
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        String[] names = {"Contacts", "History", "Chat", "Settings", "Dialer"};
        // at[i] is the tab position of names[i], so the bar runs Dialer, Contacts, History, Chat,
        // Settings. Position 0 is visited last.
        int[] at = {1, 2, 3, 4, 0};
        for (int i = 0; i < names.length; i++) {
            TabLayout.Tab tab = tabs.getTabAt(at[i]);
            assertEquals(names[i], String.valueOf(tab.getText()));
            tab.view.performClick();
            // The click's fragment transaction only commits when the looper runs, so the container
            // is read after idling.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
            // The print allows a null view, since other tabs may not have built theirs yet.
            System.out.println(names[i] + ": " + shown.getClass().getName() + " " + (shown.getView() == null ? "(no view yet)" : StartTest.visibleTexts(shown.getView())));
            assertTrue(tab.isSelected());
            // Every tab must be resumed, but only Chat, checked below, must have a view.
            assertTrue(shown.isResumed());
            if (names[i].equals("Chat")) {
                assertTrue(shown instanceof ConversationListFragment);
                assertTrue(shown.getView() != null);
            }
        }
    }
}
