/*
 * Robolectric tests that drive alice's main screen against a chat server that all tests in the
 * class share. They cover the Chat tab's row (unread count, presence, long-press clear, search and
 * new-chat menu), a broadcast list reaching a group room, and blocking and then unblocking bob.
 * Each test works through the ChatSessionTest helper held in session, which signs alice in and
 * provides bob's client. The servers start once before the class and stop after it, while the
 * per-test state is ended after each test. ChatScreenTest reuses openChatTab and chatTab to reach
 * a conversation.
 */
package com.welsanor.frsipmobile.aspenconnect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.welsanor.messaging.v2.message.list.BroadcastMessageListAcitivity;
import com.welsanor.messaging.v2.search.SearchActivity;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StanzaError;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import unnamed.BlockListManager;
import unnamed.ConferenceManager;
import unnamed.PresenceState;
import welsanor.com.root.R;

/** The Chat tab's list, its long-press clear and its menu; broadcast lists and blocking; against prosody. */
@RunWith(RobolectricTestRunner.class)
public class ChatListTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own helper; two tests
     * here assign bob's client to its bob field themselves.
     */
    final ChatSessionTest session = new ChatSessionTest();

    @BeforeClass
    public static void startServers() throws Exception {
        // Class-wide start, so every test in this class talks to the same server instance.
        ChatSessionTest.startServers();
    }

    @AfterClass
    public static void stopServer() {
        ChatSessionTest.stopServer();
    }

    @After
    public void endProcess() {
        // Runs after each test: ends the session's state, then clears ConferenceManager's static
        // field named instance, so a value the broadcast test left there is not seen by a later
        // test.
        session.endProcess();
        StartTest.clearStatic(ConferenceManager.class, "instance");
    }

    /** Signs in as alice, lets bob write to her and opens the Chat tab. */
    static Activity openChatTab(ChatSessionTest session, String text) throws Exception {
        Activity main = session.signInAndConnect();
        session.bobSends(text);
        // Waiting for the notification first means bob's message has reached alice's app before
        // the list is checked.
        ChatSessionTest.awaitNotification();
        return chatTab(main, text);
    }

    /** The main screen's Chat tab, once it lists a chat whose last message is {@code text}. */
    static Activity chatTab(Activity main, String text) {
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // Tab index 3 is the Chat tab; the other tests use index 0 for the dial pad and index 4
        // for Settings.
        tabs.getTabAt(3).view.performClick();
        // The supplier yields null to keep polling and true once some visible text in the fragment
        // container ends with "TextView: " followed by the message.
        ManualSignInTest.await(() -> StartTest.visibleTexts(main.findViewById(R.id.fragmentContainer)).stream()
                .anyMatch(t -> t.endsWith("TextView: " + text)) ? true : null);
        return main;
    }

    @Test
    public void theListShowsTheLastMessageAndClearsAChat() throws Exception {
        Activity main = openChatTab(session, "Lunch at noon?");
        RecyclerView list = main.findViewById(R.id.chatsList);
        // Bob's chat is the only row, so child 0 is his; its badge reads 1 for the single message
        // he sent.
        View row = list.getChildAt(0);
        assertEquals("1", ((android.widget.TextView) row.findViewById(R.id.unreadCount)).getText().toString());
        // bob sets his presence on his desk client: his row shows it
        PresenceTest.OtherClient desk = PresenceTest.presenceElsewhere(ChatSessionTest.server, "bob", "bob456", PresenceState.MEETING);
        PresenceTest.awaitShows(() -> list.getChildAt(0).findViewById(R.id.user_presence), PresenceState.MEETING);
        // The desk client is only needed until the presence shows, so its socket is closed right
        // after.
        desk.socket.disconnect();
        // long press: clear the conversation, then confirm
        row.performLongClick();
        // The long press opens an options dialog whose item 0 is the clear option; clicking it
        // opens a confirmation, which then becomes the latest dialog.
        AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView items = options.getListView();
        assertEquals("Clear conversation", items.getAdapter().getItem(0));
        shadowOf(items).performItemClick(0);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Each poll advances the main looper by 100 ms, and the wait ends only when no visible
        // text in the list still ends with the message.
        ManualSignInTest.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return StartTest.visibleTexts(list).stream().anyMatch(t -> t.endsWith("Lunch at noon?")) ? null : true;
        });
        // the menu's search
        shadowOf(main).clickMenuItem(R.id.search);
        // The menu item only starts an activity, so the test checks the started intent's target
        // class without launching it.
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // and new chat: a one-to-one or a group
        shadowOf(main).clickMenuItem(R.id.new_chat);
        ListView choices = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        // No meet-me rooms are loaded in this test, and the new-chat dialog offers exactly two
        // choices.
        assertEquals(2, choices.getAdapter().getCount());
    }

    /** The broadcast screen lists what it sent. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBroadcastListsTextReachesItsGroups() throws Exception {
        // Bob joins the team room before alice signs in and records every group message, so the
        // broadcast's delivery is judged from his side.
        session.bob = session.client("bob", "bob456");
        MultiUserChat team = MultiUserChatManager.getInstanceFor(session.bob).getMultiUserChat(JidCreate.entityBareFrom("team@conference.aspen.test"));
        // A copy-on-write list, because Smack's listener appends to it while the test thread
        // streams over it.
        List<Message> inTeam = new CopyOnWriteArrayList<>();
        team.addMessageListener(inTeam::add);
        team.join(Resourcepart.from("bob"));
        Activity main = session.signInAndConnect();
        // the chat list offers broadcast lists once the meet-me rooms are loaded (the dial pad's meet-me shortcut)
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(0).view.performClick();
        CallsTest.settle();
        main.findViewById(R.id.flMeetMe).performClick();
        StartTest.launch(shadowOf(main).getNextStartedActivity());
        // Polls until ConferenceManager reports at least one conference; the broadcast option
        // depends on these rooms being loaded.
        ManualSignInTest.await(() -> ConferenceManager.getAllConferences(main).isEmpty() ? null : true);
        tabs.getTabAt(3).view.performClick();
        CallsTest.settle();
        shadowOf(main).clickMenuItem(R.id.new_chat);
        ListView choices = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        // Position 2 is a third choice, the broadcast lists, which the first test's count of 2
        // does not include.
        shadowOf(choices).performItemClick(2);
        Activity lists = StartTest.launch(shadowOf(main).getNextStartedActivity());
        ListView listed = lists.findViewById(R.id.fBroadcastList);
        // Settles the screen on each poll until the list has exactly one entry, named All teams.
        ManualSignInTest.await(() -> {
            CallsTest.settle();
            return listed.getCount() == 1 && "All teams".equals(listed.getAdapter().getItem(0)) ? true : null;
        });
        shadowOf(listed).performItemClick(0);
        Activity chat = StartTest.launch(shadowOf(lists).getNextStartedActivity());
        assertEquals(BroadcastMessageListAcitivity.class, chat.getClass());
        ((android.widget.EditText) chat.findViewById(R.id.sendText)).setText("All hands at three");
        StartTest.touch(chat.findViewById(R.id.flSend));
        // The text must first arrive as a group message in bob's copy of the room, then show in
        // the broadcast screen's own message list.
        ManualSignInTest.await(() -> inTeam.stream().anyMatch(m -> "All hands at three".equals(m.getBody())) ? true : null);
        ChatScreenTest.awaitShown(chat.findViewById(R.id.listMessages), "All hands at three");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBlockedUsersMessagesNoLongerArriveUntilTheBlockedListUnblocksHim() throws Exception {
        // Adding bob as alice's contact on the server lets the contacts tab and the blocked list
        // name him Bob Baker.
        ChatSessionTest.server.addContact("alice", "firstname", "Bob", "lastname", "Baker", "im_user", "bob");
        Activity main = session.signInAndConnect();
        Fragment details = ContactsTest.openDetails(main, ContactsTest.openContacts(main, "Bob Baker"), "Bob Baker");
        List<View> rows = ContactsTest.rows(details);
        // The block button sits on the last row of bob's contact details.
        StartTest.touch(rows.get(rows.size() - 1).findViewById(R.id.btBlock));
        BlockListManager blocks = BlockListManager.Companion.getInstance(main);
        ManualSignInTest.await(() -> blocks.isBlocked("bob@aspen.test") ? true : null);
        // prosody turns bob's messages back
        session.bob = session.client("bob", "bob456");
        BlockingQueue<Message> bounced = new ArrayBlockingQueue<>(10);
        session.bob.addAsyncStanzaListener(stanza -> bounced.add((Message) stanza),
                stanza -> stanza instanceof Message && ((Message) stanza).getType() == Message.Type.error);
        session.bob.sendStanza(session.bob.getStanzaFactory().buildMessageStanza().to("alice@aspen.test")
                .ofType(Message.Type.chat).setBody("Still there?").build());
        // If nothing bounces within 15 seconds, poll yields null and the test fails on that null.
        assertEquals(StanzaError.Condition.service_unavailable, bounced.poll(15, TimeUnit.SECONDS).getError().getCondition());
        // the Settings tab's blocked users: bob, whom a tap unblocks
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(4).view.performClick();
        NumberStatusTest.tap(main, "Blocked users");
        Activity blocked = NumberStatusTest.opened(main).get();
        RecyclerView list = blocked.findViewById(R.id.rv_block_list);
        ChatScreenTest.awaitShown(list, "Bob Baker");
        // Bob is the first and only blocked row; tapping it opens a confirmation whose positive
        // button unblocks him.
        list.getChildAt(0).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ManualSignInTest.await(() -> blocks.isBlocked("bob@aspen.test") ? null : true);
        session.bob.sendStanza(session.bob.getStanzaFactory().buildMessageStanza().to("alice@aspen.test")
                .ofType(Message.Type.chat).setBody("Back again").build());
        // Once the block is lifted, bob's next message must raise a notification again.
        ChatSessionTest.awaitNotification();
    }
}
