package com.welsanor.frsipmobile.aspenconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.welsanor.messaging.v2.message.list.MessageListActivity;

import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.PresenceState;
import welsanor.com.root.R;

/** Issue 11: the one-to-one chat screen, opened from the Chat tab, against prosody. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {
    final ChatSessionTest session = new ChatSessionTest();
    final List<Message> toBob = new CopyOnWriteArrayList<>();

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

    /** Lets the screen draw (the main looper's clock runs on) until {@code view} shows {@code text}. */
    static void awaitShown(View view, String text) {
        ManualSignInTest.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shows(view, text) ? true : null;
        });
    }

    static boolean shows(View view, String text) {
        return StartTest.visibleTexts(view).stream().anyMatch(t -> t.endsWith(": " + text));
    }

    /** bob writes to alice; she opens the Chat tab and taps the conversation. */
    MessageListActivity openChat(String text) throws Exception {
        Activity main = session.signInAndConnect();
        session.bobSends(text);
        session.bob.addAsyncStanzaListener(stanza -> toBob.add((Message) stanza),
                stanza -> stanza instanceof Message && ((Message) stanza).getBody() != null);
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(3).view.performClick();
        RecyclerView chats = ManualSignInTest.await(() -> {
            RecyclerView list = main.findViewById(R.id.chatsList);
            return list != null && shows(list, text) ? list : null;
        });
        chats.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return (MessageListActivity) StartTest.launch(next);
    }

    void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.sendText)).setText(text);
        chat.findViewById(R.id.flSend).performClick();
    }

    Message bobReceives(String text) {
        return ManualSignInTest.await(() -> toBob.stream().filter(m -> text.equals(m.getBody())).findFirst().orElse(null));
    }

    @Test
    public void theChatShowsTheHistorySendsReceivesAndReplies() throws Exception {
        MessageListActivity chat = openChat("Lunch at noon?");
        // bob sets his presence on his desk client: the chat's header shows it
        PresenceTest.OtherClient desk = PresenceTest.presenceElsewhere(ChatSessionTest.server, "bob", "bob456", PresenceState.MEETING);
        PresenceTest.awaitShows(() -> chat.findViewById(R.id.user_presence), PresenceState.MEETING);
        desk.socket.disconnect();
        RecyclerView messages = chat.findViewById(R.id.listMessages);
        awaitShown(messages, "Lunch at noon?");
        send(chat, "Yes, see you there");
        bobReceives("Yes, see you there");
        awaitShown(messages, "Yes, see you there");
        Message great = session.bob.getStanzaFactory().buildMessageStanza().to("alice@aspen.test")
                .ofType(Message.Type.chat).setBody("Great").build();
        session.bob.sendStanza(great);
        awaitShown(messages, "Great");
        // a long press on bob's message: reply to it
        View row = messages.getChildAt(messages.getChildCount() - 1);
        row.performLongClick();
        PopupMenu options = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem reply = options.getMenu().getItem(0);
        assertEquals("Reply", reply.getTitle().toString());
        shadowOf(options).getOnMenuItemClickListener().onMenuItemClick(reply);
        send(chat, "At the cafe");
        assertTrue(bobReceives("At the cafe").toXML().toString().contains(great.getStanzaId()));
        assertEquals("", ((EditText) chat.findViewById(R.id.sendText)).getText().toString());
    }
}
