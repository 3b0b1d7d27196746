package unnamed;

/**
 * A server chosen by failover: its index in the list, host and port.
 */
public class IndexSelection {
    private final int index;
    private final String host;
    private final int port;

    public IndexSelection(int index, String host, int port) {
        this.index = index;
        this.host = host;
        this.port = port;
    }

    public int getIndex() {
        return index;
    }
}
