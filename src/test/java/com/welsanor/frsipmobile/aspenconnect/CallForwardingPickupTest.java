/*
 * Robolectric tests of two flows on the settings tab, signed in as alice against the test server.
 * The first turns call forwarding on with a number and off again, checked both on screen and on
 * the server. The second chooses a pickup neighbour whose dial-pad button then places a call.
 * State is waited on through ManualSignInTest.await, whose supplier returns null until the
 * expected state is reached.
 */
package com.welsanor.frsipmobile.aspenconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.welsanor.call.LinphoneManager;
import com.welsanor.frsipmobile.aspenconnect.call.CallService;
import com.welsanor.frsipmobile.aspenconnect.services.AspenConnectService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager2;
import welsanor.com.root.R;

/** Call forwarding in the call settings, and call pickup from the dial pad, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CallForwardingPickupTest extends ServerTest {
    /**
     * Runs CallsTest's teardown, then hands AccountManager2's static instance field to
     * StartTest.clearStatic, so the next test does not start from this test's account state.
     */
    @After
    public void endProcess() {
        new CallsTest().endProcess();
        StartTest.clearStatic(AccountManager2.class, "instance");
    }

    /** The call forward switch of the settings, once it shows. */
    static CheckBox forwardSwitch(Activity main) {
        View title = ManualSignInTest.await(() -> NumberStatusTest.findText(main.getWindow().getDecorView(), "Call forward"));
        // Two parents up from the title is the preference's row, whose widget carries the platform
        // id android.R.id.checkbox.
        return ((View) title.getParent().getParent()).findViewById(android.R.id.checkbox);
    }

    /** An empty number opens the number's dialog; the number set is read back; off removes it. */
    @Test
    public void callsAreForwardedToTheNumberSetUntilTurnedOff() {
        Activity main = ManualSignInTest.signIn(server, "alice", "alice123");
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(4).view.performClick();
        // Tab 4 holds the settings. Tapping the row while no number is set opens the number dialog
        // instead of toggling at once.
        NumberStatusTest.tap(main, "Call forward");
        AlertDialog dialog = ManualSignInTest.await(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("Forward calls to", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("5551234");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The switch is set only after the dialog's OK, so the test waits for it before reading
        // the summary and the server.
        ManualSignInTest.await(() -> forwardSwitch(main).isChecked() ? true : null);
        assertEquals("Forward to 5551234", SettingsTest.summary(main, "Call forward"));
        assertEquals("5551234", server.forwardedTo("alice"));

        NumberStatusTest.tap(main, "Call forward");
        // The switch turns off on the tap itself, but the server's forward number is cleared
        // later, hence the wait.
        assertFalse(forwardSwitch(main).isChecked());
        ManualSignInTest.await(() -> server.forwardedTo("alice").isEmpty() ? true : null);
    }

    /** The pickup group is chosen from the neighbours, by extension; its button dials prefix and extension. */
    @Test
    public void aPickupButtonDialsThePrefixAndTheExtension() {
        Activity main = ManualSignInTest.signIn(server, "alice", "alice123");
        CallsTest.runStartedServices(AspenConnectService.class);
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(4).view.performClick();
        NumberStatusTest.tap(main, "Pickup group");
        Activity selection = NumberStatusTest.opened(main).get();
        // The selection screen's list is the first child of its content view, and each row reads
        // extension then name, such as bob Bob Baker.
        ListView list = (ListView) ((ViewGroup) selection.findViewById(android.R.id.content)).getChildAt(0);
        List<String> rows = ManualSignInTest.await(() -> {
            List<String> texts = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                texts.add(((TextView) list.getChildAt(i).findViewById(R.id.tvPickupNeighbour)).getText().toString());
            }
            return texts.size() == 2 ? texts : null;
        });
        assertEquals(List.of("bob Bob Baker", "carol Carol Cole"), rows);
        // Ticks carol, the second row; finishing the selection screen returns to the main
        // activity.
        list.getChildAt(1).findViewById(R.id.cbPickupNeighbourSelection).performClick();
        selection.finish();

        tabs.getTabAt(0).view.performClick();
        CallsTest.settle();
        LinearLayout buttons = main.findViewById(R.id.llPickupGroups);
        // Only the chosen neighbour gets a button on the dial pad tab.
        assertEquals(1, buttons.getChildCount());
        View carol = NumberStatusTest.findText(buttons, "Carol Cole");
        carol.performClick();
        // Tapping the button fills the address with the pickup prefix *8 followed by the
        // extension, so the call goes to sip:*8carol at the server's host.
        ManualSignInTest.await(() -> CallsTest.text(main, R.id.Adress).equals("*8carol") ? true : null);
        CallsTest.tap(main, R.id.flAudioCall);
        CallsTest.runStartedServices(CallService.class);
        assertEquals("sip:*8carol@127.0.0.1", LinphoneManager.getCore().getCurrentCall().getRemoteAddress().asStringUriOnly());
    }
}
