package com.welsanor.frsipmobile.aspenconnect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.welsanor.messaging.v2.search.SearchActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import unnamed.PresenceState;
import welsanor.com.root.R;

/** Issue 11: the Chat tab's list, its long-press clear and its menu, against prosody. */
@RunWith(RobolectricTestRunner.class)
public class ChatListTest {
    final ChatSessionTest session = new ChatSessionTest();

    @BeforeClass
    public static void startServers() throws Exception {
        ChatSessionTest.startServers();
    }

    @AfterClass
    public static void stopServer() {
        ChatSessionTest.stopServer();
    }

    @After
    public void endProcess() {
        session.endProcess();
    }

    /** Signs in as alice, lets bob write to her and opens the Chat tab. */
    static Activity openChatTab(ChatSessionTest session, String text) throws Exception {
        Activity main = session.signInAndConnect();
        session.bobSends(text);
        ChatSessionTest.awaitNotification();
        return chatTab(main, text);
    }

    /** The main screen's Chat tab, once it lists a chat whose last message is {@code text}. */
    static Activity chatTab(Activity main, String text) {
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(3).view.performClick();
        ManualSignInTest.await(() -> StartTest.visibleTexts(main.findViewById(R.id.fragmentContainer)).stream()
                .anyMatch(t -> t.endsWith("TextView: " + text)) ? true : null);
        return main;
    }

    @Test
    public void theListShowsTheLastMessageAndClearsAChat() throws Exception {
        Activity main = openChatTab(session, "Lunch at noon?");
        RecyclerView list = main.findViewById(R.id.chatsList);
        View row = list.getChildAt(0);
        assertEquals("1", ((android.widget.TextView) row.findViewById(R.id.unreadCount)).getText().toString());
        // bob sets his presence on his desk client: his row shows it
        PresenceTest.OtherClient desk = PresenceTest.presenceElsewhere(ChatSessionTest.server, "bob", "bob456", PresenceState.MEETING);
        PresenceTest.awaitShows(() -> list.getChildAt(0).findViewById(R.id.user_presence), PresenceState.MEETING);
        desk.socket.disconnect();
        // long press: clear the conversation, then confirm
        row.performLongClick();
        AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView items = options.getListView();
        assertEquals("Clear conversation", items.getAdapter().getItem(0));
        shadowOf(items).performItemClick(0);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ManualSignInTest.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return StartTest.visibleTexts(list).stream().anyMatch(t -> t.endsWith("Lunch at noon?")) ? null : true;
        });
        // the menu's search
        shadowOf(main).clickMenuItem(R.id.search);
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // and new chat: a one-to-one or a group
        shadowOf(main).clickMenuItem(R.id.new_chat);
        ListView choices = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        assertEquals(2, choices.getAdapter().getCount());
    }
}
