/*
 * Immutable pair of a presence state code and its status text, with value equality: two presences
 * are equal when both parts match.
 */
package unnamed;

import java.util.Objects;

/** A presence as the CAS server carries it: the state code and the free status text. */
public final class PcPresence {
    private final int state;
    private final String status;

    public PcPresence(int state, String status) {
        this.state = state;
        this.status = status;
    }

    public int getState() {
        return state;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PcPresence)) return false;
        PcPresence that = (PcPresence) other;
        // Objects.equals treats two null statuses as equal, and hashCode hashes the same two
        // fields, so equal presences hash alike.
        return state == that.state && Objects.equals(status, that.status);
    }

    @Override
    public int hashCode() {
        return Objects.hash(state, status);
    }

    @Override
    public String toString() {
        return "PcPresence(state=" + state + ", status=" + status + ")";
    }
}
