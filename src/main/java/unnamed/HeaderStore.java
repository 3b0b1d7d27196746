package unnamed;

import java.util.HashMap;
import java.util.Map;

/** SIP headers received with a call, by the caller's user name. */
public final class HeaderStore {

    private static final HeaderStore instance = new HeaderStore();
    private final Map<String, Map<String, String>> headers = new HashMap<>();

    public static HeaderStore getInstance() {
        return instance;
    }

    public synchronized void put(String callId, String name, String value) {
        Map<String, String> map = headers.get(callId);
        if (map == null) {
            map = new HashMap<>();
            headers.put(callId, map);
        }
        map.put(name, value == null ? "" : value);
    }

    /** The header's value, or "" when the call did not carry it. */
    public synchronized String getHeader(String callId, String name) {
        Map<String, String> map = headers.get(callId);
        String value = map == null ? null : map.get(name);
        return value == null ? "" : value;
    }
}
