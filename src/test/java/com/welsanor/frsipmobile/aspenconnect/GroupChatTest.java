/*
 * Drives the group chat screens under Robolectric against servers that ChatSessionTest starts once
 * for the whole class. alice is signed in on the app, while bob and carol take part as their own
 * Smack clients. Waits use ManualSignInTest.await with suppliers that return null until their
 * condition holds, and many of them idle the main looper so that posted UI work runs. The helpers
 * chain: newGroup or teamChat reach a chat, teamInfo reaches its info screen, and member and
 * choose act on that screen's member rows. The team room and its name persist on the server
 * between tests, so lookups accept either name.
 */
package com.welsanor.frsipmobile.aspenconnect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.welsanor.messaging.v2.create.conversation.CreateConversationActivity;
import com.welsanor.messaging.v2.group.info.GroupInfoActivity;
import com.welsanor.messaging.v2.message.list.MessageListActivity;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.PermissionChecker;
import unnamed.PresenceState;
import unnamed.StorageDirs;
import unnamed.ViewConversationExtension;
import unnamed.XmppManager;
import welsanor.com.root.R;

/** Group chats, from the Chat tab's menu, against prosody's group chat service (on a tall screen, which shows
 * the info screen's members at once). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class GroupChatTest {
    /**
     * Holds the per-test state these helpers use: the app sign-in, the extra Smack clients and the
     * bob field.
     */
    final ChatSessionTest session = new ChatSessionTest();
    /**
     * Filled on Smack's listener thread and read from the test thread, hence copy-on-write.
     */
    final List<Message> toBob = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServers() throws Exception {
        ChatSessionTest.startServers();
        // Bob and Carol go into alice's contacts, so the screens can show members by the contact
        // names asserted below rather than by their addresses.
        ChatSessionTest.server.addContact("alice", "firstname", "Bob", "lastname", "Baker", "phone_number", "1002", "im_user", "bob");
        ChatSessionTest.server.addContact("alice", "firstname", "Carol", "lastname", "Cole", "phone_number", "1003", "im_user", "carol");
    }

    @AfterClass
    public static void stopServer() {
        ChatSessionTest.stopServer();
    }

    @After
    public void endProcess() {
        session.endProcess();
    }

    /** alice signs in (bob listens on his own client), has her contacts loaded and opens a new group from the Chat tab's menu. */
    CreateConversationActivity newGroup() throws Exception {
        Activity main = session.signInAndConnect();
        session.bob = session.client("bob", "bob456");
        // The filter admits only Message stanzas, so the cast cannot fail.
        session.bob.addAsyncStanzaListener(stanza -> toBob.add((Message) stanza), stanza -> stanza instanceof Message);
        ContactsTest.openContacts(main, "Bob Baker");
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(3).view.performClick();
        // Lets the tab switch that was posted on the main looper complete before the menu is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clickMenuItem(R.id.new_chat);
        // Item 1 of the new-chat choices is the group entry this test relies on.
        shadowOf(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView()).performItemClick(1);
        // The activity started by the group choice is launched and returned.
        return (CreateConversationActivity) StartTest.launch(shadowOf(main).getNextStartedActivity());
    }

    /** Types in the contact search and taps the first contact found. */
    static void pick(Activity create, String name) {
        ((EditText) create.findViewById(R.id.searchText)).setText(name);
        // Search results arrive asynchronously, so the list is polled, idling the main looper on
        // each poll so posted updates are rendered.
        RecyclerView found = ManualSignInTest.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = create.findViewById(R.id.lvSearch);
            return list.getChildCount() > 0 ? list : null;
        });
        found.getChildAt(0).findViewById(R.id.contactLayout).performClick();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNewGroupIsCreatedJoinedAndItsMembersInvited() throws Exception {
        CreateConversationActivity create = newGroup();
        // a gallery pick that is no readable picture leaves the group's picture empty
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionChecker.getPermissions(1));
        create.findViewById(R.id.groupAvatarLayout).performClick();
        shadowOf(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView()).performItemClick(1);
        File broken = File.createTempFile("avatar", ".png");
        broken.deleteOnExit();
        // Text bytes under a .png name: the file copies like any other file but decodes to no
        // image.
        Files.write(broken.toPath(), "no picture".getBytes());
        // Registers a test provider at the authority gallery that serves this file for the content
        // URI below.
        Robolectric.setupContentProvider(QrSignInTest.Gallery.class, "gallery").file = broken;
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery/images/7")));
        // Waits for the copy to appear in the images directory. The 200 ms sleep then gives
        // background work time to finish before the main looper is idled.
        ManualSignInTest.await(() -> StorageDirs.getImagesDirectory().list() != null && StorageDirs.getImagesDirectory().list().length > 0 ? true : null);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // The drawable is still a BitmapDrawable, but it holds no bitmap.
        assertNull(((BitmapDrawable) ((ImageView) create.findViewById(R.id.groupAvatarImageView)).getDrawable()).getBitmap());
        pick(create, "Bob");
        // no name: the server refuses the group
        shadowOf(create).clickMenuItem(R.id.action_save);
        // Polls for any toast at all; the next line checks its text.
        ManualSignInTest.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return ShadowToast.getTextOfLatestToast();
        });
        assertEquals("The group could not be created", ShadowToast.getTextOfLatestToast());
        // Nothing was started, so the screen stayed on the form.
        assertNull(shadowOf(create).getNextStartedActivity());
        ((EditText) create.findViewById(R.id.groupName)).setText("Night shift");
        shadowOf(create).clickMenuItem(R.id.action_save);
        // the group opens; bob is invited to its room, where alice is
        MessageListActivity chat = ManualSignInTest.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(create).getNextStartedActivity();
            // Launching inside the supplier turns the started intent into the activity that the
            // await returns.
            return next == null ? null : (MessageListActivity) StartTest.launch(next);
        });
        ChatScreenTest.awaitShown(chat.getWindow().getDecorView(), "Night shift");
        // Bob's listener collects all his messages; the invite is the one whose XML names
        // groupInvite.
        Message invite = ManualSignInTest.await(() -> toBob.stream()
                .filter(m -> m.toXML().toString().contains("groupInvite")).findFirst().orElse(null));
        // Takes the room attribute's value whether it is single or double quoted.
        Matcher room = Pattern.compile("room=['\"]([^'\"]+)['\"]").matcher(invite.toXML().toString());
        assertTrue(room.find());
        MultiUserChat muc = MultiUserChatManager.getInstanceFor(session.bob).getMultiUserChat(JidCreate.entityBareFrom(room.group(1)));
        muc.join(Resourcepart.from("bob"));
        // alice's nick is her full address including the resource, so a prefix match finds her
        // whatever the resource is.
        assertTrue(muc.getOccupants().stream().anyMatch(o -> o.getResourceOrEmpty().toString().startsWith("alice@aspen.test/")));

        // the chat server out of reach: a group the server made, whose room can't be, is told as not created
        int closed;
        // Port 0 picks a free port. Closing the socket at once leaves a port with no listener, so
        // connecting to it fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        session.service.get().switchIm(String.valueOf(closed));
        // Waits until the app's XMPP connection has dropped before saving again.
        ManualSignInTest.await(() -> XmppManager.getInstance(create).isConnected() ? null : true);
        // The earlier failure left the same text as the latest toast. Without the reset, the next
        // await would pass at once.
        ShadowToast.reset();
        // The name field still holds Night shift, so this save reaches the server with a name.
        shadowOf(create).clickMenuItem(R.id.action_save);
        ManualSignInTest.await(() -> "The group could not be created".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
    }

    /** A member's own client in the team's room (stubs/server/groups.txt), its nick the full address as the app's. */
    MultiUserChat joinTeam(XMPPTCPConnection member, List<String> heard) throws Exception {
        MultiUserChat team = MultiUserChatManager.getInstanceFor(member).getMultiUserChat(JidCreate.entityBareFrom("team@conference.aspen.test"));
        // Collects message bodies on Smack's thread into the caller's list.
        team.addMessageListener(m -> heard.add(m.getBody()));
        // Using the full address as nick matches how the app names alice, which aliceIn relies on.
        team.join(Resourcepart.from(member.getUser().toString()));
        return team;
    }

    static boolean aliceIn(MultiUserChat team) {
        return team.getOccupants().stream().anyMatch(o -> o.getResourceOrEmpty().toString().startsWith("alice@aspen.test/"));
    }

    /** The sender's name is the contact's (the Contacts tab has loaded them). */
    @Test
    public void groupMessagesReachEveryMemberAndShowTheirSender() throws Exception {
        Activity main = session.signInAndConnect();
        ContactsTest.openContacts(main, "Bob Baker");
        session.bob = session.client("bob", "bob456");
        XMPPTCPConnection carol = session.client("carol", "carol789");
        List<String> bobHeard = new CopyOnWriteArrayList<>();
        List<String> carolHeard = new CopyOnWriteArrayList<>();
        MultiUserChat team = joinTeam(session.bob, bobHeard);
        joinTeam(carol, carolHeard);
        // Alice must be in the room before bob sends, or her client would not receive the message.
        ManualSignInTest.await(() -> aliceIn(team) ? true : null);
        team.sendMessage("Hello team");
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(3).view.performClick();
        MessageListActivity chat = ChatScreenTest.tapFirstChat(main);
        RecyclerView messages = chat.findViewById(R.id.listMessages);
        ChatScreenTest.awaitShown(messages, "Hello team");
        // The room names bob by his full address; the shown name Bob Baker comes from the contacts
        // loaded above.
        ChatScreenTest.awaitShown(messages, "Bob Baker");
        ((EditText) chat.findViewById(R.id.sendText)).setText("Hi all");
        chat.findViewById(R.id.flSend).performClick();
        ManualSignInTest.await(() -> bobHeard.contains("Hi all") && carolHeard.contains("Hi all") ? true : null);
        carol.disconnect();
    }

    /**
     * The team group's chat (stubs/server/groups.txt, alice its owner; the server keeps a rename of an earlier test) from
     * the Chat tab.
     */
    MessageListActivity teamChat(Activity main) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(3).view.performClick();
        View team = ManualSignInTest.await(() -> {
            RecyclerView chats = main.findViewById(R.id.chatsList);
            // The null check covers the case where the Chat tab has not yet inflated its list.
            for (int i = 0; chats != null && i < chats.getChildCount(); i++) {
                View row = chats.getChildAt(i);
                // Either name is accepted, because theGroupIsRenamedAndGetsAPicture renames the
                // group on the shared server and the test order is not fixed.
                if (ChatScreenTest.shows(row, "Team Aspen") || ChatScreenTest.shows(row, "Night team")) return row;
            }
            return null;
        });
        team.performClick();
        // Clicking the row starts the chat, which is then launched from the intent it left.
        return (MessageListActivity) StartTest.launch(shadowOf(main).getNextStartedActivity());
    }

    /** The team group's info screen, from its chat's menu. */
    GroupInfoActivity teamInfo(Activity main) {
        MessageListActivity chat = teamChat(main);
        shadowOf(chat).clickMenuItem(R.id.info);
        GroupInfoActivity info = (GroupInfoActivity) StartTest.launch(shadowOf(chat).getNextStartedActivity());
        // the members by their contacts' names
        ChatScreenTest.awaitShown(info.findViewById(R.id.groupOccupants), "Carol Cole");
        return info;
    }

    /** Taps a member of the info screen's list and one of the options offered. */
    static View member(GroupInfoActivity info, String name) {
        RecyclerView members = info.findViewById(R.id.groupOccupants);
        for (int i = 0; i < members.getChildCount(); i++) {
            if (ChatScreenTest.shows(members.getChildAt(i), name)) return members.getChildAt(i);
        }
        // Returns null when no row shows the name, which callers use to wait for a removal.
        return null;
    }

    static void choose(GroupInfoActivity info, String name, int option) {
        member(info, name).findViewById(R.id.rlRoot).performClick();
        // option indexes the dialog's list: these tests use 1 to make a member admin and 2 to
        // remove one.
        shadowOf(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView()).performItemClick(option);
    }

    @Test
    public void groupInfoListsTheMembersMakesOneAdminRemovesOneInvitesHerBackAndLeavesAndDeletesTheGroup() throws Exception {
        session.bob = session.client("bob", "bob456");
        MultiUserChat team = joinTeam(session.bob, new CopyOnWriteArrayList<>());
        Activity main = session.signInAndConnect();
        ContactsTest.openContacts(main, "Bob Baker");
        GroupInfoActivity info = teamInfo(main);
        assertTrue(ChatScreenTest.shows(info.findViewById(R.id.tvParticipants), "Group participants (3)"));
        choose(info, "Bob Baker", 1);
        ManualSignInTest.await(() -> {
            // idleFor advances the main looper's clock by 100 ms on each poll, so delayed posts
            // run as well.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The owner indicator becomes visible once the admin change is shown.
            return member(info, "Bob Baker").findViewById(R.id.ownerIndicator).getVisibility() == View.VISIBLE ? true : null;
        });
        choose(info, "Carol Cole", 2);
        ManualSignInTest.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return member(info, "Carol Cole") == null ? true : null;
        });
        // invite her back: the group's chat opens, the info screen lists her again
        shadowOf(info).clickMenuItem(R.id.invite);
        CreateConversationActivity invite = (CreateConversationActivity) StartTest.launch(shadowOf(info).getNextStartedActivity());
        pick(invite, "Carol");
        shadowOf(invite).clickMenuItem(R.id.action_save);
        // Saving an invite to an existing group opens that group's chat, a MessageListActivity.
        assertEquals(MessageListActivity.class.getName(), ManualSignInTest.await(() -> shadowOf(invite).getNextStartedActivity()).getComponent().getClassName());
        ChatScreenTest.awaitShown(info.findViewById(R.id.groupOccupants), "Carol Cole");
        // bob's presence on his desk client shows in his row
        PresenceTest.OtherClient desk = PresenceTest.presenceElsewhere(ChatSessionTest.server, "bob", "bob456", PresenceState.MEETING);
        // Waits until bob's row shows the MEETING presence sent from the other client.
        PresenceTest.awaitShows(() -> member(info, "Bob Baker").findViewById(R.id.user_presence), PresenceState.MEETING);
        desk.socket.disconnect();
        // leave: alice goes from the room, the info screen closes; delete: the group goes from the chat list
        ManualSignInTest.await(() -> aliceIn(team) ? true : null);
        info.findViewById(R.id.leaveGroup).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Done when alice is gone from bob's occupant list and the info screen is finishing.
        ManualSignInTest.await(() -> aliceIn(team) || !info.isFinishing() ? null : true);
        GroupInfoActivity again = teamInfo(main);
        again.findViewById(R.id.deleteGroup).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ManualSignInTest.await(() -> {
            RecyclerView chats = main.findViewById(R.id.chatsList);
            // Done when the second info screen finishes and no row of the chat list shows either
            // team name.
            return !again.isFinishing() || ChatScreenTest.shows(chats, "Team Aspen") || ChatScreenTest.shows(chats, "Night team") ? null : true;
        });
    }

    /** Alice's message in the team's chat, seen by bob: its info lists him with the time he read it. */
    @Test
    public void aGroupMessagesInfoListsTheMembersWhoReadIt() throws Exception {
        session.bob = session.client("bob", "bob456");
        MultiUserChat team = joinTeam(session.bob, new CopyOnWriteArrayList<>());
        List<Message> heard = new CopyOnWriteArrayList<>();
        // Keeps whole messages, not just bodies, because the stanza id is needed below.
        team.addMessageListener(heard::add);
        MessageListActivity chat = teamChat(session.signInAndConnect());
        ManualSignInTest.await(() -> aliceIn(team) ? true : null);
        ((EditText) chat.findViewById(R.id.sendText)).setText("Meeting at five");
        chat.findViewById(R.id.flSend).performClick();
        // The stanza id, as bob received it from the room, is the id that his read notice refers
        // to.
        String id = ManualSignInTest.await(() -> heard.stream().filter(m -> "Meeting at five".equals(m.getBody())).findFirst().orElse(null)).getStanzaId();
        // bob's client tells the room he has seen the chat up to it
        session.bob.sendStanza(session.bob.getStanzaFactory().buildMessageStanza().to(team.getRoom()).ofType(Message.Type.groupchat)
                .addExtension(new ViewConversationExtension(team.getRoom().toString(), id, true)).build());
        RecyclerView messages = chat.findViewById(R.id.listMessages);
        ChatScreenTest.awaitShown(messages, "Meeting at five");
        // The last child is taken as the newest message, the one just sent.
        ChatScreenTest.choose(messages, messages.getChildCount() - 1, "Info");
        View status = StartTest.launch(shadowOf(chat).getNextStartedActivity()).getWindow().getDecorView();
        ManualSignInTest.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Any visible text containing ": Read: " counts as a read entry.
            return StartTest.visibleTexts(status).stream().anyMatch(t -> t.contains(": Read: ")) ? true : null;
        });
    }

    /** Bob's chat's info counts the groups alice shares with him and lists them. */
    @Test
    public void theOneToOneInfoCountsAndListsTheGroupsSharedWithBob() throws Exception {
        MessageListActivity chat = ChatScreenTest.tapFirstChat(ChatListTest.openChatTab(session, "Lunch at noon?"));
        shadowOf(chat).clickMenuItem(R.id.info);
        Activity info = StartTest.launch(shadowOf(chat).getNextStartedActivity());
        android.widget.TextView count = info.findViewById(R.id.tvMutualGroupsCount);
        // A single digit from 1 to 9: at least one shared group, and fewer than ten.
        ManualSignInTest.await(() -> count.getText().toString().matches("[1-9]") ? true : null);
        info.findViewById(R.id.rlMutualGroups).performClick();
        View groups = StartTest.launch(shadowOf(info).getNextStartedActivity()).getWindow().getDecorView();
        ManualSignInTest.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Either name is accepted, as another test may have renamed the team.
            return ChatScreenTest.shows(groups, "Team Aspen") || ChatScreenTest.shows(groups, "Night team") ? true : null;
        });
    }

    @Test
    public void theGroupIsRenamedAndGetsAPicture() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionChecker.getPermissions(1));
        GroupInfoActivity info = teamInfo(session.signInAndConnect());
        info.findViewById(R.id.edit_group_name).performClick();
        Activity edit = StartTest.launch(shadowOf(info).getNextStartedActivity());
        ((EditText) edit.findViewById(R.id.et_group_name)).setText("Night team");
        edit.findViewById(R.id.dialog_btn_sure).performClick();
        // The edit screen finishes once the rename has gone through.
        ManualSignInTest.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return edit.isFinishing() ? true : null;
        });
        // The info screen shows the new name after the edit screen closes.
        ChatScreenTest.awaitShown(info.findViewById(R.id.groupName), "Night team");
        // a picture from the gallery becomes the group's avatar on the server
        info.findViewById(R.id.detail_image).performClick();
        shadowOf(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView()).performItemClick(1);
        // The picked picture's bytes, compared below with what the server stores.
        byte[] picture = SettingsTest.galleryPicks(info, shadowOf(info).getNextStartedActivity(), "team");
        // Polls until the server's avatar for the team room equals the picked bytes.
        assertArrayEquals(picture, ManualSignInTest.await(() -> ChatSessionTest.server.avatar("team/")));
    }
}
