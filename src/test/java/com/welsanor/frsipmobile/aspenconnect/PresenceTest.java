/*
 * Tests that presence changes travel both ways between the signed-in app and a second client of
 * the CAS WebSocket. OtherClient gets an app token over REST and authenticates with appAuth, then
 * records every incoming message so that event and awaitPresence can search them. The helpers sign
 * alice in and open the Settings tab; the tests then check presence on the status button and on a
 * contact row, the status editor's Save rule, and the return to sign-in when the server no longer
 * knows the token. All tests share the inherited static server, and the last test replaces it with
 * a new instance.
 */
package com.welsanor.frsipmobile.aspenconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.welsanor.frsiplibrary.applications.FrsipApplication;
import com.welsanor.frsiplibrary.custom.views.PresenceView;
import com.welsanor.frsipmobile.aspenconnect.login.LoginActivity;
import com.welsanor.messaging.v2.edit.status.EditPresenceStatusDialogActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import stubserver.FrsipServer;
import unnamed.PresenceState;
import welsanor.com.root.R;

/**
 * Presence over the CAS WebSocket. Another signed-in client (a desk client, here a plain WebSocket
 * client) and the app see each other's presence changes.
 */
@RunWith(RobolectricTestRunner.class)
public class PresenceTest extends ServerTest {
    /** Another client of the CAS WebSocket: takes an app token over REST, then appAuth; keeps what it receives. */
    static final class OtherClient extends WebSocketAdapter {
        /**
         * Messages are added from the socket's listener callback and read by the waiting test
         * code, so a copy-on-write list lets both sides use it without locking.
         */
        final List<JSONObject> received = new CopyOnWriteArrayList<>();
        final WebSocket socket;

        OtherClient(String username, String password) throws Exception {
            // Uses the inherited static server.
            this(server, username, password);
        }

        OtherClient(FrsipServer server, String username, String password) throws Exception {
            HttpsURLConnection rest = (HttpsURLConnection) new URL("https://" + server.address()
                    + "/RESTful/index.php/post/" + FrsipServer.APP_URL + "/token/request").openConnection();
            rest.setDoOutput(true);
            try (OutputStream out = rest.getOutputStream()) {
                // The password is URL-encoded and the username goes in as it is.
                out.write(("username=" + username + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            // The reply body is read as JSON, and its token field becomes the credential for
            // appAuth.
            String token = new JSONObject(new String(rest.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("token");
            socket = new WebSocketFactory().setSSLContext(SSLContext.getDefault())
                    .createSocket("wss://127.0.0.1:12122/sockjs/websocket").addListener(this).connect();
            // The uuid "auth" tags this request so the constructor can find its reply, and
            // subscribeOnly asks for PcPresence events alone.
            send(new JSONObject().put("uuid", "auth").put("cmd", "appAuth").put("token", token)
                    .put("subscribeOnly", new org.json.JSONArray().put("PcPresence")));
            // The constructor waits until a message whose uuid is "auth" has arrived, so a new
            // OtherClient is ready to send. It does not check whether that reply reports success.
            ManualSignInTest.await(() -> event("uuid", "auth"));
        }

        @Override
        public void onTextMessage(WebSocket websocket, String text) throws Exception {
            received.add(new JSONObject(text));
        }

        void send(JSONObject message) {
            socket.sendText(message.toString());
        }

        /** The last message received whose {@code key} is {@code value}, or null. */
        JSONObject event(String key, Object value) {
            // The loop walks backwards so that the newest match wins. String.valueOf lets a number
            // match its text: for example, value 3 matches a message whose key holds 3, because
            // optString returns "3".
            for (int i = received.size() - 1; i >= 0; i--) {
                if (String.valueOf(value).equals(received.get(i).optString(key))) return received.get(i);
            }
            return null;
        }

        /** Waits (running the app's main looper) for the PcPresence event of {@code user} with {@code state}. */
        JSONObject awaitPresence(String user, int state) {
            return ManualSignInTest.await(() -> {
                JSONObject e = event("e", "PcPresence");
                // Only the newest PcPresence event is checked. If another user's event arrives
                // after the wanted one, the wait keeps going until a later matching event arrives.
                return e != null && e.optString("user").equals(user) && e.optInt("state") == state ? e : null;
            });
        }
    }

    /** Signs {@code user} in on another client (its desk client) and sets the presence {@code state} there. */
    static OtherClient presenceElsewhere(FrsipServer server, String user, String password, PresenceState state) throws Exception {
        OtherClient other = new OtherClient(server, user, password);
        // The uuid "set" tags the request, and the status text is left empty.
        other.send(new JSONObject().put("uuid", "set").put("cmd", "pcPresence").put("state", state.code()).put("status", ""));
        return other;
    }

    /** Waits (running the app's main looper) until {@code view} shows {@code state}. */
    static void awaitShows(java.util.function.Supplier<PresenceView> view, PresenceState state) {
        // The ternary yields null while the view is hidden or shows another code, and null keeps
        // the wait going.
        ManualSignInTest.await(() -> view.get().isShown() && view.get().getSavedState() == state.code() ? true : null);
    }

    /**
     * Signs alice in while {@code other} is connected, waits for her app's saved presence (available) to reach
     * it, opens the Settings tab and returns its presence status button once shown.
     */
    static Button signInAndOpenSettings(OtherClient other) {
        // Alice signs in only after other is connected, so her initial presence reaches it.
        Activity main = ManualSignInTest.signIn(server, "alice", "alice123");
        // Waiting for the available event first means that later awaitPresence calls match events
        // that follow the sign-in.
        other.awaitPresence("alice", PresenceState.AVAILABLE.code());
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // Tab index 4 is the Settings tab.
        tabs.getTabAt(4).view.performClick();
        // Half a second of looper time lets the fragment switch finish before the button is looked
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return ManualSignInTest.await(() -> {
            // The button is searched for in whichever fragment now fills fragmentContainer.
            Button b = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)
                    .requireView().findViewById(R.id.bt_status);
            return b != null && b.isShown() ? b : null;
        });
    }

    @Test
    public void aPresenceSetOnAnotherClientShowsInTheApp() throws Exception {
        // The desk client connects before alice signs in on the app.
        OtherClient desk = new OtherClient("alice", "alice123");
        Button status = signInAndOpenSettings(desk);

        // Sets the meeting state with the custom status text "Board meeting".
        desk.send(new JSONObject().put("uuid", "set").put("cmd", "pcPresence")
                .put("state", PresenceState.MEETING.code()).put("status", "Board meeting"));
        // The settings button is expected to show the custom status text itself.
        ManualSignInTest.await(() -> status.getText().toString().equals("Board meeting") ? status : null);
        desk.socket.disconnect();
    }

    @Test
    public void aContactsPresenceShowsOnItsRow() throws Exception {
        // The im_user value bob ties this contact to bob's presence.
        server.addContact("alice", "firstname", "Bob", "lastname", "Baker", "phone_number", "1002", "im_user", "bob");
        Activity main = ManualSignInTest.signIn(server, "alice", "alice123");
        // The parent of the view showing the name is the whole row, and the row holds the presence
        // view.
        View row = (View) ContactsTest.find(ContactsTest.openContacts(main, "Bob Baker").getView(), "Bob Baker").getParent();

        OtherClient bob = presenceElsewhere(server, "bob", "bob456", PresenceState.MEETING);
        // The view is looked up again on each poll, through the supplier.
        awaitShows(() -> row.findViewById(com.welsanor.contacts.R.id.user_presence), PresenceState.MEETING);
        bob.socket.disconnect();
    }

    @Test
    public void myAwayStatusReachesTheOtherClients() throws Exception {
        OtherClient bob = new OtherClient("bob", "bob456");
        Button status = signInAndOpenSettings(bob);

        status.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The menu items are found by presence code, so each item's id is a PresenceState code.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(PresenceState.BREAK.code()));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EditPresenceStatusDialogActivity.class.getName(), next.getComponent().getClassName());
        Activity editor = StartTest.launch(next);
        EditText text = ((TextInputLayout) editor.findViewById(R.id.til_custom_status)).getEditText();
        text.setText("Back after lunch, 2pm"); // 21 characters: more than a status holds, no Save
        // Idling runs the editor's text handling, which updates the options menu.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(editor).getOptionsMenu().findItem(R.id.menu_save).isVisible());
        text.setText("Lunch");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(editor).getOptionsMenu().findItem(R.id.menu_save).isVisible());
        shadowOf(editor).clickMenuItem(R.id.menu_save);

        // Bob has to receive alice's break state along with the saved status text.
        JSONObject seen = bob.awaitPresence("alice", PresenceState.BREAK.code());
        assertEquals("Lunch", seen.getString("status"));
        // Saving closes the editor.
        assertTrue(editor.isFinishing());
        ManualSignInTest.await(() -> status.getText().toString().equals("Lunch") ? status : null);

        status.performClick();
        popup = ShadowPopupMenu.getLatestPopupMenu();
        // The second break choice opens the editor again.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(PresenceState.BREAK.code()));
        Activity offWork = StartTest.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Gets the new screen ready before the spinner and the text are set.
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) offWork.findViewById(R.id.spinner_status)).setSelection(1);
        ((TextInputLayout) offWork.findViewById(R.id.til_custom_status)).getEditText().setText("Gone home");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(offWork).clickMenuItem(R.id.menu_save);
        // Spinner position 1 is expected to produce the off-work state, and the status text must
        // arrive with it.
        assertEquals("Gone home", bob.awaitPresence("alice", PresenceState.OFF_WORK.code()).getString("status"));
        bob.socket.disconnect();
    }

    @Test
    public void aTokenTheCasServerRejectsSignsOut() {
        ManualSignInTest.signIn(server, "alice", "alice123");
        FrsipApplication app = (FrsipApplication) RuntimeEnvironment.getApplication();
        // the server restarts: the app's socket reconnects with an app token it no longer knows
        int port = server.port();
        // The new server listens on the same port, so the app reconnects to it. Because the field
        // is reassigned, the rest of the class works with the running instance.
        server.stop();
        server = FrsipServer.start(port);

        // Waits until the application starts any activity, which is expected to be the sign-in
        // screen.
        Intent next = ManualSignInTest.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(app.isLoggedIn());
    }
}
