/*
 * Robolectric tests that sign alice in through the stub FrsipServer and run the app's
 * MessagingService against a local prosody XMPP server, then check what its chat session does: it
 * comes online and joins her group room, stores and lists incoming chats, posts a notification,
 * and reconnects when the network returns. The stub server is shared by the whole class, while
 * each test keeps its own service controller, its own second-user connection in bob, and a count
 * of XMPP_CONNECTED broadcasts. signInAndConnect registers the counting receiver before it starts
 * the service. endProcess tears down in a fixed order: bob first, then the app's session, the
 * service, and finally the app process.
 */
package com.welsanor.frsipmobile.aspenconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsanor.frsipmobile.aspenconnect.messaging.MessagingService;
import com.welsanor.messaging.v2.message.list.MessageListActivity;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnectionRegistry;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.ping.PingManager;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.FrsipServer;
import unnamed.XmppManager;
import welsanor.com.root.R;

/**
 * The chat session against prosody (started as .ci/run does when it isn't running) and the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSessionTest {
    /**
     * Started once for the class on port 0, so the system picks a free port.
     */
    static FrsipServer server;
    ServiceController<MessagingService> service;
    XMPPTCPConnection bob;
    /**
     * Counts XMPP_CONNECTED local broadcasts; the reconnect test compares it before and after the
     * network returns.
     */
    final AtomicInteger connected = new AtomicInteger();

    @BeforeClass
    public static void startServers() throws Exception {
        // prosody has to be reachable first, because every test opens XMPP clients on it.
        startProsody();
        FrsipServer.trustInThisJvm();
        server = FrsipServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** prosody on 127.0.0.1:5222, as .ci/run starts it. */
    static void startProsody() throws Exception {
        // A successful connect to 5222 means prosody is already listening, so nothing is started;
        // only a failed connect runs the start script, and that script must exit with 0.
        try (Socket s = new Socket("127.0.0.1", 5222)) {
            return;
        } catch (java.io.IOException notRunning) {
            assertEquals(0, new ProcessBuilder("bash", "prosody/start.sh").inheritIO().start().waitFor());
        }
    }

    @After
    public void endProcess() {
        // bob can be null when a test never opened his client.
        if (bob != null) bob.disconnect();
        // the process ends: its chat session's socket closes at once (a new session may take its resource)
        XMPPTCPConnection session = XmppManager.getInstance(RuntimeEnvironment.getApplication()).getConnection();
        // Null when no session was created, for example when sign-in failed before connecting.
        if (session != null) session.instantShutdown();
        if (service != null) service.destroy();
        StartTest.endProcess();
    }

    /** Signs in as alice and runs the messaging service that sign-in starts, until its session is connected. */
    Activity signInAndConnect() throws Exception {
        // the messages prosody stored for alice while earlier runs were offline go to another client of hers first
        XMPPTCPConnection earlier = client("alice", "alice123");
        // The ping waits for prosody's reply, so this login has completed on the server before the
        // client disconnects.
        PingManager.getInstanceFor(earlier).pingMyServer();
        earlier.disconnect();
        Activity main = ManualSignInTest.signIn(server, "alice", "alice123");
        Application app = RuntimeEnvironment.getApplication();
        // Registered before the service starts so that the first connected broadcast is counted.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                connected.incrementAndGet();
            }
        }, new IntentFilter("com.welsanor.messaging.services.FrsipMessagingService.XMPP_CONNECTED"));
        service = startService(MessagingService.class);
        // await returns once the lambda gives a non-null value, so a false check maps to null to
        // keep polling.
        ManualSignInTest.await(() -> connected.get() > 0 ? true : null);
        return main;
    }

    /** Runs the service of that class that the app has started, as Android would. */
    static <T extends android.app.Service> ServiceController<T> startService(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = ManualSignInTest.await(() -> {
            Intent next = shadowOf(app).getNextStartedService();
            // Each getNextStartedService call consumes one intent, so intents started for other
            // service classes are dropped here; if none match, null makes await poll again.
            while (next != null && !next.getComponent().getClassName().equals(type.getName())) {
                next = shadowOf(app).getNextStartedService();
            }
            return next;
        });
        // Flags 0 and start id 1, as for the first start request.
        return Robolectric.buildService(type, start).create().startCommand(0, 1);
    }

    /** A second user's own XMPP client on prosody (another device: the app's session listener stays off it). */
    XMPPTCPConnection client(String user, String password) throws Exception {
        // The app's creation listener is detached only while this client is built; the finally
        // block re-adds it even when connect or login throws.
        if (service != null) XMPPConnectionRegistry.removeConnectionCreationListener(service.get().connectionListener);
        try {
            XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                    .setXmppDomain("aspen.test").setHost("127.0.0.1").setPort(5222)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                    .setUsernameAndPassword(user, password).build());
            c.connect().login();
            return c;
        } finally {
            if (service != null) XMPPConnectionRegistry.addConnectionCreationListener(service.get().connectionListener);
        }
    }

    /** bob, on his own client, sends a chat message to alice. */
    void bobSends(String text) throws Exception {
        bob = client("bob", "bob456");
        bob.sendStanza(bob.getStanzaFactory().buildMessageStanza().to("alice@aspen.test").ofType(Message.Type.chat)
                .setBody(text).build());
    }

    /** The app's session as prosody sees it: it answers a ping sent to its full address. */
    void assertOnline() throws Exception {
        // Reuses bob's client when the test has already opened it.
        if (bob == null) bob = client("bob", "bob456");
        String alice = XmppManager.getInstance(RuntimeEnvironment.getApplication()).getConnection().getUser().toString();
        assertTrue(alice.startsWith("alice@aspen.test/"));
        // The ping goes to the full JID including the resource, so only that exact session of
        // alice's can answer it.
        assertTrue(PingManager.getInstanceFor(bob).ping(JidCreate.from(alice)));
    }

    @Test
    public void signInConnectsTheChatSession() throws Exception {
        bob = client("bob", "bob456");
        // bob joins the room before alice signs in, so her arrival later shows up among the
        // occupants.
        MultiUserChat team = MultiUserChatManager.getInstanceFor(bob).getMultiUserChat(JidCreate.entityBareFrom("team@conference.aspen.test"));
        team.join(Resourcepart.from("bob"));
        signInAndConnect();
        assertOnline();
        // the session joins alice's group (stubs/server/groups.txt): bob sees her in the room
        ManualSignInTest.await(() -> team.getOccupants().stream()
                .anyMatch(o -> o.getResourceOrEmpty().toString().startsWith("alice@aspen.test/")) ? true : null);
    }

    /** carol writes too: the Chat tab shows both chats at once, and a tap on the earlier one opens it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aReceivedMessageIsStoredAndShownInTheChatList() throws Exception {
        // Opens the Chat tab with a first chat whose text is "Lunch at noon?".
        Activity main = ChatListTest.openChatTab(this, "Lunch at noon?");
        XMPPTCPConnection carol = client("carol", "carol789");
        carol.sendStanza(carol.getStanzaFactory().buildMessageStanza().to("alice@aspen.test").ofType(Message.Type.chat)
                .setBody("Coffee later?").build());
        // Waits until the list shows carol's message as well as the first one.
        ChatListTest.chatTab(main, "Coffee later?");
        carol.disconnect();
        // Taps the row of the earlier chat, not carol's newer one.
        StartTest.touch(ContactsTest.find(main.findViewById(R.id.chatsList), "Lunch at noon?"));
        // The tap must start MessageListActivity.
        assertEquals(MessageListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    static Notification awaitNotification() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Polls until at least one notification has been posted, then returns the first.
        return ManualSignInTest.await(() ->
                shadowOf(manager).getAllNotifications().isEmpty() ? null : shadowOf(manager).getAllNotifications().get(0));
    }

    @Test
    public void aReceivedMessageIsNotified() throws Exception {
        signInAndConnect();
        bobSends("Are you there?");
        Notification notification = awaitNotification();
        // Reads the messaging style back from the notification; its first message must carry bob's
        // text.
        NotificationCompat.MessagingStyle style = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(notification);
        assertEquals("Are you there?", String.valueOf(style.getMessages().get(0).getText()));
    }

    @Test
    public void theSessionReconnectsWhenTheNetworkReturns() throws Exception {
        signInAndConnect();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // A connected Wi-Fi network, built now and made active only after the loss.
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set directly on the object so that it reads WIFI.
        ReflectionHelpers.setField(network, "mTypeName", "WIFI");
        // the network goes, and the connection with it
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Tells receivers that no network is active.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Drops the socket abruptly, as a lost network would.
        XmppManager.getInstance(app).getConnection().instantShutdown();
        // Runs the queued main-looper work so that the loss is fully handled before the count is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Taken after the loss, so only a connect that happens after the network returns can raise
        // the count.
        int before = connected.get();
        // it returns
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Passes only once a new XMPP_CONNECTED broadcast has arrived.
        ManualSignInTest.await(() -> connected.get() > before ? true : null);
        assertOnline();
    }
}
