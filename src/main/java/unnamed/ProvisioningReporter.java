/*
 * Starts a background thread that opens a TCP connection to host:port and writes one XML signin
 * request. The user and password pass through LoginFragmentBase.encodeString before they are
 * placed in the request. No reply is read. Any failure, whether connecting, parsing the port or
 * writing, is only logged, and the caller is never told the outcome.
 */
package unnamed;

import android.content.Context;

import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.linphone.setup.LoginFragmentBase;

/**
 * Tells the provisioning service of the server (TCP port 13134) that the account signed in again
 * after a sign-out, in the XML request format of TimeSlotManager.
 */
public final class ProvisioningReporter {

    public static void report(Context context, final String host, final String port, final String username, final String password) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket socket = new Socket();
                    // A non-numeric port throws NumberFormatException, which the catch below logs.
                    // The connect attempt gives up after 15000 ms.
                    socket.connect(new InetSocketAddress(host.trim(), Integer.parseInt(port)), 15000);
                    DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                    // writeBytes sends only the low byte of each char, so each character becomes
                    // exactly one byte on the wire.
                    out.writeBytes("<request><action><type>signin</type><data>"
                            + "<user>" + LoginFragmentBase.encodeString(username) + "</user>"
                            + "<password>" + LoginFragmentBase.encodeString(password) + "</password>"
                            + "</data></action></request>");
                    socket.close();
                } catch (Exception e) {
                    Logger.error("Provisioning report failed: " + e);
                }
            }
        }).start();
    }
}
