package unnamed;

/**
 * A server chosen by failover: its index in the list, host and port.
 */
public class IndexSelection {
    private final int index;
    private final String host;
    private final int port;
    private boolean available;

    public IndexSelection(int index, String host, int port) {
        this.index = index;
        this.host = host;
        this.port = port;
    }

    public int getIndex() {
        return index;
    }

    // MultipleServiceMonitor: a server without a port is a WebSocket URL
    public String host() {
        return host;
    }

    public int port() {
        return port;
    }

    public boolean isWebSocket() {
        return port == -1;
    }

    public String name() {
        return isWebSocket() ? host : host + ":" + port;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
