/*
 * Robolectric tests of the one-to-one chat screen and the screens it opens, all driven against the
 * shared chat server. They cover the history, sending, replies in the chat and from the
 * notification, copy, forward, delete, drafts, search, the info screen, files, images, photos,
 * location and voice notes. Each test reaches bob's chat through ChatListTest's Chat tab helpers.
 * It then checks the effect on bob's side through toBob, which a stanza listener fills with every
 * message that has a body. The static gesture helpers (awaitShown, choose, attach, pickFile,
 * tapFirst) are also used from the other test classes. main and replies are set only by the tests
 * that need them.
 */
package com.welsanor.frsipmobile.aspenconnect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.imagechooser.activity.ImageChooserActivity;
import com.welsanor.messaging.v2.attachment.AttachmentActivity;
import com.welsanor.messaging.v2.broadcast.receiver.NotificationResponseReceiverService;
import com.welsanor.messaging.v2.message.list.MessageListActivity;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import unnamed.PermissionChecker;
import unnamed.PresenceState;
import unnamed.StorageDirs;
import unnamed.XmppManager;
import welsanor.com.root.R;

/** The one-to-one chat screen, opened from the Chat tab, against prosody. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own helper.
     */
    final ChatSessionTest session = new ChatSessionTest();
    /**
     * Smack's listener threads append to this list while the test thread reads it, so it is
     * copy-on-write; it only grows during a test.
     */
    final List<Message> toBob = new CopyOnWriteArrayList<>();
    /**
     * Kept so a test can go back to the Chat tab after opening a chat.
     */
    Activity main;
    /**
     * Set only by reply(); it stays null in tests that never use the notification's reply.
     */
    ServiceController<NotificationResponseReceiverService> replies;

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
        // the reply service's thread ends with the process: its timeouts don't reach the next run's session
        if (replies != null) replies.destroy();
        session.endProcess();
    }

    /** Lets the screen draw (the main looper's clock runs on) until {@code view} shows {@code text}. */
    static void awaitShown(View view, String text) {
        ManualSignInTest.await(() -> {
            // Each poll moves the main looper's clock on by 100 ms, so posted layout and drawing
            // work runs before the text is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shows(view, text) ? true : null;
        });
    }

    static boolean shows(View view, String text) {
        // True when any visible text under view ends with ": " followed by text. For example,
        // "TextView: Lunch at noon?" matches "Lunch at noon?", but "TextView: Lunch at noon? ok"
        // does not.
        return StartTest.visibleTexts(view).stream().anyMatch(t -> t.endsWith(": " + text));
    }

    /** bob writes to alice; she opens the Chat tab and taps the conversation. */
    MessageListActivity openChat(String text) throws Exception {
        // Bob's listener starts after his opening message, so toBob collects only what alice sends
        // from the chat.
        main = ChatListTest.openChatTab(session, text);
        bobListens();
        return tapFirstChat(main);
    }

    /** The messages that reach bob's client from now on. */
    void bobListens() {
        // The filter keeps only Message stanzas with a non-null body; bodiless stanzas never enter
        // toBob.
        session.bob.addAsyncStanzaListener(stanza -> toBob.add((Message) stanza),
                stanza -> stanza instanceof Message && ((Message) stanza).getBody() != null);
    }

    static MessageListActivity tapFirstChat(Activity list) {
        // Polls until the chats list exists and has a row; await hands back the RecyclerView
        // itself.
        RecyclerView chats = ManualSignInTest.await(() -> {
            RecyclerView view = list.findViewById(R.id.chatsList);
            return view != null && view.getChildCount() > 0 ? view : null;
        });
        chats.getChildAt(0).performClick();
        // The tap only records an intent on the list screen; the intent is passed to
        // StartTest.launch and the result is cast to the chat screen.
        return (MessageListActivity) StartTest.launch(shadowOf(list).getNextStartedActivity());
    }

    /** A long press on a message and one of its options. */
    static void choose(RecyclerView messages, int row, String option) {
        // The long press opens a PopupMenu. The option is found by its title, and the shadow's
        // listener is called with that item directly. A title that isn't there throws an
        // AssertionError that names it.
        messages.getChildAt(row).performLongClick();
        PopupMenu options = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < options.getMenu().size(); i++) {
            MenuItem item = options.getMenu().getItem(i);
            if (option.equals(item.getTitle().toString())) {
                shadowOf(options).getOnMenuItemClickListener().onMenuItemClick(item);
                return;
            }
        }
        throw new AssertionError("no " + option);
    }

    void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.sendText)).setText(text);
        // Nothing waits here; callers confirm delivery with bobReceives or awaitShown.
        chat.findViewById(R.id.flSend).performClick();
    }

    Message bobReceives(String text) {
        // Polls toBob for the first message whose body equals text and returns it, skipping
        // earlier messages with other bodies.
        return ManualSignInTest.await(() -> toBob.stream().filter(m -> text.equals(m.getBody())).findFirst().orElse(null));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        // her own message is seen: its white text is drawn on a dark bubble
        View mine = ContactsTest.find(messages, "Yes, see you there");
        // The whole window is drawn into a bitmap the size of the root view; the same bitmap is
        // reused later for bob's message.
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(mine.getRootView().getWidth(),
                mine.getRootView().getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        mine.getRootView().draw(new android.graphics.Canvas(drawn));
        int[] at = new int[2];
        mine.getLocationInWindow(at);
        // Samples a pixel 2 px up and to the left of her text view (x clamped at 0), just outside
        // the text, and requires a luminance below 0.5.
        assertTrue(android.graphics.Color.luminance(drawn.getPixel(Math.max(at[0] - 2, 0), at[1] - 2)) < 0.5f);
        // The message is built before sending so that its stanza id can later be looked for inside
        // the reply.
        Message great = session.bob.getStanzaFactory().buildMessageStanza().to("alice@aspen.test")
                .ofType(Message.Type.chat).setBody("Great").build();
        session.bob.sendStanza(great);
        awaitShown(messages, "Great");
        // bob's message's body and time read on his bubble (a contrast of 4.5:1 at least)
        View his = messages.findContainingItemView(ContactsTest.find(messages, "Great"));
        his.getRootView().draw(new android.graphics.Canvas(drawn));
        his.findViewById(R.id.llBubble).getLocationInWindow(at);
        // The bubble's colour is sampled 2 px inside its top-left corner. Both the body colour and
        // the time colour must reach a contrast of at least 4.5 against it.
        int bubble = drawn.getPixel(at[0] + 2, at[1] + 2);
        for (int id : new int[] {R.id.tvBody, R.id.tvMessageStatusIndicator}) {
            assertTrue(ColorUtils.calculateContrast(((TextView) his.findViewById(id)).getCurrentTextColor(), bubble) >= 4.5);
        }
        // a long press on bob's message: reply to it
        choose(messages, messages.getChildCount() - 1, "Reply");
        send(chat, "At the cafe");
        // The reply's XML must contain great's stanza id, which ties it to bob's message; the
        // input field must also be empty after sending.
        assertTrue(bobReceives("At the cafe").toXML().toString().contains(great.getStanzaId()));
        assertEquals("", ((EditText) chat.findViewById(R.id.sendText)).getText().toString());
    }

    @Test
    public void aMessageIsCopiedForwardedAndDeletedAndTheDraftIsKept() throws Exception {
        MessageListActivity chat = openChat("Lunch at noon?");
        RecyclerView messages = chat.findViewById(R.id.listMessages);
        awaitShown(messages, "Lunch at noon?");
        choose(messages, 0, "Copy");
        ClipboardManager clipboard = chat.getSystemService(ClipboardManager.class);
        // Copy puts the message's text in the clipboard as the first item of the primary clip.
        assertEquals("Lunch at noon?", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // forward it: the chat list to forward to, then bob's chat, which sends it
        choose(messages, 0, "Forward");
        // Forward starts the chat picker. Tapping its first chat, bob's, opens that chat, and the
        // message is sent to bob from there.
        MessageListActivity forwarded = tapFirstChat(StartTest.launch(shadowOf(chat).getNextStartedActivity()));
        bobReceives("Lunch at noon?");
        RecyclerView list = forwarded.findViewById(R.id.listMessages);
        // Two rows: bob's original and the forwarded copy. Deleting row 1 leaves the adapter with
        // one item.
        ManualSignInTest.await(() -> list.getChildCount() == 2 ? true : null);
        choose(list, 1, "Delete");
        ManualSignInTest.await(() -> list.getAdapter().getItemCount() == 1 ? true : null);
        // a draft left in the chat is there when it opens again
        ((EditText) forwarded.findViewById(R.id.sendText)).setText("See you at one");
        // The draft is typed into the forwarded chat, and bob's chat is then opened again from
        // main; the new screen must show the same draft.
        MessageListActivity again = tapFirstChat(main);
        assertEquals("See you at one", ((EditText) again.findViewById(R.id.sendText)).getText().toString());
        // the chat's only message deleted: the list shows none
        RecyclerView left = again.findViewById(R.id.listMessages);
        // One message is left. Deleting it must leave the adapter with no items and the list with
        // no child views.
        ManualSignInTest.await(() -> left.getChildCount() == 1 ? true : null);
        choose(left, 0, "Delete");
        ManualSignInTest.await(() -> left.getAdapter().getItemCount() == 0 ? true : null);
        assertEquals(0, left.getChildCount());
    }

    /** bob writes; the notification's reply action. */
    NotificationCompat.Action bobWrites() throws Exception {
        // Unlike openChat, this stays on the main screen. The listener starts after bob's message,
        // so only alice's replies are collected.
        main = session.signInAndConnect();
        session.bobSends("Lunch at noon?");
        bobListens();
        // The first action of the notification for bob's message is the reply action handed to
        // reply().
        return NotificationCompat.getAction(ChatSessionTest.awaitNotification(), 0);
    }

    /** Alice types {@code text} into the notification and sends it. */
    void reply(NotificationCompat.Action reply, String text) throws Exception {
        Intent typed = new Intent();
        Bundle results = new Bundle();
        // The typed text is stored under key_text_reply and added to the intent the same way a
        // RemoteInput reply is delivered.
        results.putCharSequence("key_text_reply", text);
        RemoteInput.addResultsToIntent(reply.getRemoteInputs(), typed, results);
        // Fires the action's PendingIntent with the typed intent as its fill-in, then starts the
        // reply service through the helper; the controller is kept in replies for teardown.
        reply.getActionIntent().send(RuntimeEnvironment.getApplication(), 0, typed);
        replies = ChatSessionTest.startService(NotificationResponseReceiverService.class);
    }

    @Test
    public void aReplyFromTheNotificationReachesBob() throws Exception {
        reply(bobWrites(), "On my way");
        bobReceives("On my way");
    }

    @Test
    public void aReplyThatCannotBeSentIsStoredAsFailedAndResent() throws Exception {
        NotificationCompat.Action reply = bobWrites();
        XmppManager xmpp = XmppManager.getInstance(RuntimeEnvironment.getApplication());
        int closed;
        // Binding port 0 lets the system choose a free port; once the socket is closed, nothing
        // listens on that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // the chat session is switched to a port where no server answers
        session.service.get().switchIm(String.valueOf(closed));
        // Waits until the XMPP manager reports that it is disconnected.
        ManualSignInTest.await(() -> xmpp.isConnected() ? null : true);
        reply(reply, "On my way");
        // The reply waits in the message queue as pending. After 10 seconds of main-looper time,
        // the latest toast must report the failure.
        ManualSignInTest.await(() -> xmpp.getMessageQueue().hasPendingMessages() ? true : null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("Failed sending On my way", ManualSignInTest.await(ShadowToast::getTextOfLatestToast));
        // back on the server: the chat shows the reply failed; resend it
        session.service.get().switchIm("");
        // An empty value switches back to the server; the wait lasts until the manager has
        // reconnected.
        ManualSignInTest.await(() -> xmpp.isConnected() ? true : null);
        // The Chat tab now shows the failed reply as the last message. The chat has two rows,
        // bob's message and her reply, and row 1 offers Resend.
        RecyclerView messages = tapFirstChat(ChatListTest.chatTab(main, "On my way")).findViewById(R.id.listMessages);
        ManualSignInTest.await(() -> messages.getChildCount() == 2 ? true : null);
        choose(messages, 1, "Resend");
        bobReceives("On my way");
    }

    static void search(Activity search, String query, String found) {
        ((EditText) search.findViewById(R.id.edtSearch)).setText(query);
        // The results list updates from the query text alone; no button is pressed.
        awaitShown(search.findViewById(R.id.rv_search_list), found);
    }

    /** The Chat tab's search finds bob's chat by his contact's name. */
    @Test
    public void theSearchFindsAMessageInAllChatsAndInTheChat() throws Exception {
        // The contact lets the name search Bak find Bob Baker.
        ChatSessionTest.server.addContact("alice", "firstname", "Bob", "lastname", "Baker", "im_user", "bob");
        MessageListActivity chat = openChat("Lunch at noon?");
        // The contacts tab is opened so that it lists Bob Baker; the test then switches back to
        // the Chat tab before searching.
        ContactsTest.openContacts(main, "Bob Baker");
        ChatListTest.chatTab(main, "Lunch at noon?");
        // all chats: the Chat tab's search
        shadowOf(main).clickMenuItem(R.id.search);
        Activity all = StartTest.launch(shadowOf(main).getNextStartedActivity());
        search(all, "noon", "Lunch at noon?");
        search(all, "Bak", "Bob Baker");
        // this chat: the search of its info screen; a result opens the chat
        shadowOf(chat).clickMenuItem(R.id.info);
        Activity info = StartTest.launch(shadowOf(chat).getNextStartedActivity());
        // The info screen's chat-history row opens a search that covers this chat only; tapping a
        // result starts the chat screen.
        info.findViewById(R.id.rlSearchChatHistory).performClick();
        Activity inChat = StartTest.launch(shadowOf(info).getNextStartedActivity());
        search(inChat, "noon", "Lunch at noon?");
        ((RecyclerView) inChat.findViewById(R.id.rv_search_list)).getChildAt(0).performClick();
        assertEquals(MessageListActivity.class.getName(), shadowOf(inChat).getNextStartedActivity().getComponent().getClassName());
    }

    /** Bob's messages that arrive together are all in his one chat, which the clear takes away. */
    @Test
    public void theInfoScreenShowsBobAndClearsTheChat() throws Exception {
        main = session.signInAndConnect();
        session.bobSends("Lunch at noon?");
        // Five more messages, six in all, sent one after another. The wait below needs a first row
        // whose badge ends in ": 6", meaning all six landed in one chat.
        for (String text : new String[] {"At one?", "Or two?", "Or three?", "Or four?", "Or five?"}) {
            session.bob.sendStanza(session.bob.getStanzaFactory().buildMessageStanza().to("alice@aspen.test")
                    .ofType(Message.Type.chat).setBody(text).build());
        }
        ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(3).view.performClick();
        ManualSignInTest.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            RecyclerView chats = main.findViewById(R.id.chatsList);
            return chats.getChildCount() > 0 && shows(chats.getChildAt(0).findViewById(R.id.unreadCount), "6") ? true : null;
        });
        MessageListActivity chat = tapFirstChat(main);
        shadowOf(chat).clickMenuItem(R.id.info);
        Intent open = shadowOf(chat).getNextStartedActivity();
        Activity info = StartTest.launch(open);
        awaitShown(info.findViewById(R.id.user_id), "bob");
        // Delete asks for confirmation; the positive button clears the chat, and the info screen
        // finishes.
        info.findViewById(R.id.deleteGroup).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ManualSignInTest.await(() -> info.isFinishing() ? true : null);
        // the chat closes with it, and the Chat tab no longer lists it
        shadowOf(chat).receiveResult(open, shadowOf(info).getResultCode(), null);
        assertTrue(chat.isFinishing());
        // Passes once no visible text in the chats list ends with ": bob".
        ManualSignInTest.await(() -> shows(main.findViewById(R.id.chatsList), "bob") ? null : true);
    }

    /**
     * The chat's "File" option picks a file: uploaded, announced to bob, downloaded from his. The picture
     * alice sent is where the attachment screen's pages look for it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFileIsUploadedAnnouncedAndDownloadedAndOneTooLargeIsRefused() throws Exception {
        // Grants every permission that PermissionChecker.getPermissions(0) lists before the file,
        // image and camera flows ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionChecker.getPermissions(0));
        MessageListActivity chat = openChat("Lunch at noon?");
        // A PNG from QrSignInTest.qrPng, written into the app's files directory and handed to the
        // chat as the picker's answer.
        byte[] picture = QrSignInTest.qrPng("menu");
        File menu = new File(chat.getFilesDir(), "menu.png");
        Files.write(menu.toPath(), picture);
        pickFile(chat, menu);
        Message sent = bobReceives("[attachment]");
        // The upload is announced in an attachment element, and its name child carries the picked
        // file's name.
        StandardExtensionElement file = (StandardExtensionElement) sent.getExtensionElement("attachment", "http://www.welsanor.com/im");
        assertEquals("menu.png", file.getFirstElement("name").getText());
        // bob sends it back to alice as lunch.png: her chat downloads it from the server (images on mobile data too)
        PreferenceManager.getDefaultSharedPreferences(chat).edit()
                .putBoolean("com.welsanor.messaging.pref.attachment.auto.download.mobile", true).commit();
        // Copies every child of alice's attachment element and renames only name to lunch.png, so
        // bob's message points at the same uploaded file.
        StandardExtensionElement.Builder lunch = StandardExtensionElement.builder(file.getElementName(), file.getNamespace());
        file.getElements().forEach(e -> lunch.addElement(e.getElementName(), e.getElementName().equals("name") ? "lunch.png" : e.getText()));
        session.bob.sendStanza(session.bob.getStanzaFactory().buildMessageStanza().to("alice@aspen.test")
                .ofType(Message.Type.chat).setBody("[attachment]").addExtension(lunch.build()).build());
        // Polls the images directory for a non-empty file whose name starts with lunch; its bytes
        // must equal the uploaded picture.
        File got = ManualSignInTest.await(() -> Arrays.stream(StorageDirs.getImagesDirectory().listFiles())
                .filter(f -> f.getName().startsWith("lunch") && f.length() > 0).findFirst().orElse(null));
        assertArrayEquals(picture, Files.readAllBytes(got.toPath()));
        // tapped in the chat, the picture shows in the attachment screen
        RecyclerView messages = chat.findViewById(R.id.listMessages);
        // Three items: bob's first message, alice's file and bob's file. Position 2 is scrolled
        // into view so that a view holder exists to touch.
        ManualSignInTest.await(() -> messages.getAdapter().getItemCount() == 3 ? true : null);
        messages.scrollToPosition(2);
        StartTest.touch(ManualSignInTest.await(() -> messages.findViewHolderForAdapterPosition(2)).itemView);
        AttachmentActivity shown = (AttachmentActivity) StartTest.launch(shadowOf(chat).getNextStartedActivity());
        ImageView photo = ManualSignInTest.await(() -> shown.findViewById(R.id.photo_view));
        // The shown bitmap must have the same width as the downloaded image.
        assertEquals(ImageIO.read(got).getWidth(), ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        // a file over the code's limit (20 MB) is refused
        File video = new File(chat.getFilesDir(), "holiday.mp4");
        try (RandomAccessFile big = new RandomAccessFile(video, "rw")) {
            // 21 × 1024 × 1024 bytes is 21 MB, above the 20 MB limit; setLength gives the file
            // that size without writing any content.
            big.setLength(21L * 1024 * 1024);
        }
        pickFile(chat, video);
        // The refusal shows as a toast; the test does not wait for any message to bob.
        assertEquals("The file is too large.", ManualSignInTest.await(ShadowToast::getTextOfLatestToast));
    }

    /** The chat info screen's media: the chat's files (a file's tile shows its name), one opened in a viewer. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theInfoScreensMediaListTheChatsFilesAndOpenOne() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionChecker.getPermissions(0));
        MessageListActivity chat = openChat("Lunch at noon?");
        File menu = new File(chat.getFilesDir(), "menu.pdf");
        // The content is only a PDF header, which is enough for the type and for the read-back
        // below.
        Files.write(menu.toPath(), "%PDF-1.4".getBytes());
        pickFile(chat, menu);
        bobReceives("[attachment]");
        // her own file's name and size read on the cell's tint (a contrast of 4.5:1 at least)
        RecyclerView messages = chat.findViewById(R.id.listMessages);
        // Position 1 is her file, right after bob's first message.
        View cell = ManualSignInTest.await(() -> messages.findViewHolderForAdapterPosition(1)).itemView;
        // The tint is the default colour of the cell's GradientDrawable. The ratio below is the
        // WCAG contrast: luminances 1.0 and 0.1 give 1.05 / 0.15 = 7.
        float tint = Color.luminance(((GradientDrawable) cell.findViewById(R.id.parentLayout).getBackground()).getColor().getDefaultColor());
        for (int id : new int[] {R.id.tvFileName, R.id.tvFileSize}) {
            float text = Color.luminance(((TextView) cell.findViewById(id)).getCurrentTextColor());
            assertTrue((Math.max(text, tint) + 0.05f) / (Math.min(text, tint) + 0.05f) >= 4.5f);
        }
        // tapped in the chat, the file goes to a viewer
        cell.performClick();
        // Tapping the file cell starts a viewer whose intent type is application/pdf.
        assertEquals("application/pdf", shadowOf(chat).getNextStartedActivity().getType());
        shadowOf(chat).clickMenuItem(R.id.info);
        Activity info = StartTest.launch(shadowOf(chat).getNextStartedActivity());
        // The info screen counts the one file the chat holds.
        awaitShown(info.findViewById(R.id.tvMediaCount), "1");
        info.findViewById(R.id.rlMedia).performClick();
        AttachmentActivity media = (AttachmentActivity) StartTest.launch(shadowOf(info).getNextStartedActivity());
        View grid = media.findViewById(android.R.id.content);
        awaitShown(grid, "menu.pdf");
        // The grid is the content view's first child. Its first tile is touched, and the poll
        // idles the looper until the view button exists.
        StartTest.touch(((RecyclerView) ((ViewGroup) grid).getChildAt(0)).getChildAt(0));
        ManualSignInTest.<View>await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return media.findViewById(R.id.bt_view);
        }).performClick();
        Intent viewer = shadowOf(media).getNextStartedActivity();
        // Action and type are joined into one string, so a single assertion checks both.
        assertEquals(Intent.ACTION_VIEW + " application/pdf", viewer.getAction() + " " + viewer.getType());
        // the viewer reads the file through the app's file provider
        try (InputStream in = media.getContentResolver().openInputStream(viewer.getData())) {
            assertEquals("%PDF-1.4", new String(in.readAllBytes()));
        }
    }

    /** A file shared from another app (Android's share) is sent to the chat picked. */
    @Test
    public void aFileSharedFromAnotherAppIsSentToTheChatPicked() throws Exception {
        main = ChatListTest.openChatTab(session, "Lunch at noon?");
        bobListens();
        File menu = new File(main.getFilesDir(), "menu.pdf");
        Files.write(menu.toPath(), "%PDF-1.4".getBytes());
        // An ACTION_SEND intent carrying the file's URI, the way another app shares a PDF.
        Intent share = new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(menu));
        // Android offers the app's share screen for it
        ActivityInfo target = main.getPackageManager().resolveActivity(share, 0).activityInfo;
        // The intent is pointed at the resolved activity's class and launched. Its chat list's
        // first row is bob's, and tapping it sends the file.
        tapFirstChat(StartTest.launch(share.setClassName(target.packageName, target.name)));
        StandardExtensionElement file = (StandardExtensionElement) bobReceives("[attachment]")
                .getExtensionElement("attachment", "http://www.welsanor.com/im");
        assertEquals("menu.pdf", file.getFirstElement("name").getText());
    }

    /** "Share location" sends the device's position to bob; one bob shares shows and opens a map. */
    @Test
    public void theDevicesPositionIsSharedAndOneReceivedOpensAMap() throws Exception {
        MessageListActivity chat = openChat("Lunch at noon?");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(47.37);
        here.setLongitude(8.54);
        // The shadow location manager hands out 47.37, 8.54 as the last GPS fix.
        shadowOf(chat.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Option 4 of the attachment dialog starts the location picker; it is launched, and its
        // result is passed back to the chat by hand.
        Intent pick = attach(chat, 4);
        Activity picker = StartTest.launch(pick);
        shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Sent with the body Location and a location element whose latitude text is 47.37.
        StandardExtensionElement place = (StandardExtensionElement) bobReceives("Location")
                .getExtensionElement("location", "http://www.welsanor.com/im");
        assertEquals("47.37", place.getFirstElement("latitude").getText());
        // Bob sends the same element back, so alice's chat now shows a location she received.
        session.bob.sendStanza(session.bob.getStanzaFactory().buildMessageStanza().to("alice@aspen.test")
                .ofType(Message.Type.chat).setBody("Location").addExtension(place).build());
        RecyclerView messages = chat.findViewById(R.id.listMessages);
        awaitShown(messages, "Location");
        // Bob's location is the newest row; tapping it opens the map screen.
        messages.getChildAt(messages.getChildCount() - 1).performClick();
        Activity map = StartTest.launch(shadowOf(chat).getNextStartedActivity());
        // The map screen starts a geo URI built from the coordinates twice, as position and as
        // query.
        assertEquals("geo:47.37,8.54?q=47.37,8.54", shadowOf(map).getNextStartedActivity().getDataString());
    }

    /** The record button held records a voice note (MediaRecorder); let go, it is sent to bob. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aVoiceNoteIsRecordedAndSent() throws Exception {
        MessageListActivity chat = openChat("Lunch at noon?");
        View record = chat.findViewById(R.id.flRecordAudio);
        // ACTION_DOWN starts the recording. The recorder is then read from the activity's
        // audioRecordHelper field to find its output path.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // the microphone's part: the sound the recorder writes into its file
        MediaRecorder recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(chat, "audioRecordHelper"), "recorder");
        byte[] sound = "voice".getBytes();
        Files.write(Paths.get(shadowOf(recorder).getOutputPath()), sound);
        // Registers a duration of 2000 ms for the output path; the cell later shows it as 00:02.
        ShadowMediaMetadataRetriever.addMetadata(shadowOf(recorder).getOutputPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds of looper time pass while the button is held; ACTION_UP then sends the note.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        StandardExtensionElement file = (StandardExtensionElement) bobReceives("[attachment]")
                .getExtensionElement("attachment", "http://www.welsanor.com/im");
        // The server's stored bytes for the attachment id must equal the bytes written to the
        // recorder's file.
        assertArrayEquals(sound, ChatSessionTest.server.attachment(file.getFirstElement("id").getText()));
        // tapped in the chat, the voice note plays
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(shadowOf(recorder).getOutputPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        RecyclerView messages = chat.findViewById(R.id.listMessages);
        View cell = ManualSignInTest.await(() -> messages.findViewHolderForAdapterPosition(1)).itemView;
        // the cell shows the note's length, which reads on its tint (a contrast of 3:1 at least)
        awaitShown(cell, "00:02");
        int tint = ((GradientDrawable) cell.findViewById(R.id.parentLayout).getBackground()).getColor().getDefaultColor();
        // A 3:1 contrast, lower than the 4.5:1 used for body text.
        assertTrue(ColorUtils.calculateContrast(((TextView) cell.findViewById(R.id.tvAudioName)).getCurrentTextColor(), tint) >= 3);
        cell.performClick();
        // Tapping the cell must leave the view model's player field playing.
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(chat.getViewModel(), "player")).isPlaying());
    }

    /** The attachment button's "File" and the file the system's picker answers with. */
    static void pickFile(MessageListActivity chat, File file) {
        // Option 0 is File. The picker's answer (RESULT_OK and the file's URI) is delivered
        // straight to the chat.
        shadowOf(chat).receiveResult(attach(chat, 0), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** The attachment button and one of its options: the screen that option starts. */
    static Intent attach(Activity chat, int option) {
        // Opens the attachment dialog, clicks the item at option's position, then idles the looper
        // until an activity has been started, and returns that intent.
        chat.findViewById(R.id.flAttachment).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, option, option);
        return ManualSignInTest.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return shadowOf(chat).getNextStartedActivity();
        });
    }

    /** Taps the first row of the list that {@code container} shows. */
    static void tapFirst(Activity screen, int container) {
        ManualSignInTest.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            // The container's first child is taken as the list; the poll waits until it has rows.
            RecyclerView list = (RecyclerView) ((ViewGroup) screen.findViewById(container)).getChildAt(0);
            return list != null && list.getChildCount() > 0 ? list : null;
        }).getChildAt(0).performClick();
    }

    /** The chat's "Image" option: a picture chosen in the image chooser, turned, captioned, sent. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anImageIsChosenTurnedCaptionedAndSent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionChecker.getPermissions(0));
        MessageListActivity chat = openChat("Lunch at noon?");
        File pictures = new File(ImageChooserActivity.externalStoragePath, "Pictures");
        pictures.mkdirs();
        // A 60 × 30 picture saved under Pictures in the chooser's storage path.
        ImageIO.write(new BufferedImage(60, 30, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "menu.png"));
        Intent choose = attach(chat, 1);
        ImageChooserActivity chooser = (ImageChooserActivity) StartTest.launch(choose);
        // The first tap and the pending fragment transaction lead to a second list, whose first
        // row is tapped to open the preview.
        tapFirst(chooser, R.id.container);
        chooser.getSupportFragmentManager().executePendingTransactions();
        tapFirst(chooser, R.id.container);
        Intent open = shadowOf(chooser).getNextStartedActivity();
        Activity preview = StartTest.launch(open);
        shadowOf(Looper.getMainLooper()).idle();
        // Rotate is pressed once before the caption is typed and Send is pressed.
        shadowOf(preview).clickMenuItem(R.id.rotate);
        ((EditText) preview.findViewById(R.id.edtCaption)).setText("Today's menu");
        preview.findViewById(R.id.fab_send).performClick();
        // Results are handed back by hand in order: from the preview to the chooser, then from the
        // chooser to the chat.
        shadowOf(chooser).receiveResult(open, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        shadowOf(chat).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        Message sent = bobReceives("Today's menu");
        StandardExtensionElement file = (StandardExtensionElement) sent.getExtensionElement("attachment", "http://www.welsanor.com/im");
        BufferedImage kept = ImageIO.read(new ByteArrayInputStream(ChatSessionTest.server.attachment(file.getFirstElement("id").getText())));
        // Turned once, the 60 × 30 picture is stored on the server as 30 wide and 60 tall.
        assertEquals(30, kept.getWidth());
        assertEquals(60, kept.getHeight());
    }

    /** The chat's "Take photo": the app's camera takes a picture, its preview sends it to bob. */
    @Test
    public void aPhotoTakenWithTheAppsCameraIsSent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionChecker.getPermissions(0));
        // the device's back camera, which focuses continuously
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Camera back = Camera.open(0);
        // Sets continuous-picture as a supported focus mode on the shadow's parameters, then
        // releases the camera so the app can open it.
        Shadow.<ShadowCamera.ShadowParameters>extract(back.getParameters()).setSupportedFocusModes("continuous-picture");
        back.release();
        MessageListActivity chat = openChat("Lunch at noon?");
        Intent take = attach(chat, 2);
        Activity camera = StartTest.launch(take);
        camera.findViewById(R.id.capture).performClick();
        Intent open = shadowOf(camera).getNextStartedActivity();
        // the sensor's part: the picture the camera hands over, in the file it was saved to
        File photo = new File(open.getStringArrayListExtra("images").get(0));
        // A 40 × 30 JPEG is written to the path the camera reported, before the preview opens it.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Activity preview = StartTest.launch(open);
        preview.findViewById(R.id.fab_send).performClick();
        // Results go back in order: from the preview to the camera screen, then from the camera
        // screen to the chat.
        shadowOf(camera).receiveResult(open, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        shadowOf(chat).receiveResult(take, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        StandardExtensionElement file = (StandardExtensionElement) bobReceives("[attachment]")
                .getExtensionElement("attachment", "http://www.welsanor.com/im");
        // The attachment keeps the photo's file name, and the server holds exactly its bytes.
        assertEquals(photo.getName(), file.getFirstElement("name").getText());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), ChatSessionTest.server.attachment(file.getFirstElement("id").getText()));
    }
}
