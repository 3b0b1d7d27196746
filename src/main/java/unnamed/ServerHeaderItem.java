/*
 * Holds one server name for a header row. equals and hashCode look only at that name, so two
 * headers for the same server are equal. A null name hashes to 0 and equals another null-named
 * header.
 */
package unnamed;

/**
 * A server-name header row of the saved-profile list (view type 2).
 */
public final class ServerHeaderItem implements ValueProvider {
    public final String serverName;

    public ServerHeaderItem(String serverName) {
        this.serverName = serverName;
    }

    public final String getServerName() {
        return this.serverName;
    }

    @Override
    public int getValue() {
        return 2;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ServerHeaderItem && java.util.Objects.equals(this.serverName, ((ServerHeaderItem) other).serverName);
    }

    @Override
    public int hashCode() {
        return this.serverName != null ? this.serverName.hashCode() : 0;
    }
}
