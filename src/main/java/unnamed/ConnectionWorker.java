package unnamed;

import android.content.Context;

/**
 * Connects the XMPP session off the main thread.
 */
public class ConnectionWorker implements Runnable {
    private final Context context;

    public ConnectionWorker(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        XmppManager.getInstance(context).connect();
    }
}
