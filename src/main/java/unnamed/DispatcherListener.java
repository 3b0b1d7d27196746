package unnamed;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/** Listener of {@link CasWebSocketManager}: authenticated, text frame received, server commands. */
public abstract class DispatcherListener {
    public void onConnected(CasWebSocketManager manager) throws JSONException {
    }

    public void onMessageReceived(CasWebSocketManager manager, String message) throws JSONException {
    }

    public void onCommands(CasWebSocketManager manager, List<Map<String, String>> commands) {
    }
}
