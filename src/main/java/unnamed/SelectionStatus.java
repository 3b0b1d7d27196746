/*
 * Lists four selection outcomes; allStatuses returns a new array of them in declaration order.
 */
package unnamed;

public enum SelectionStatus {
    SUCCESSFUL,

    REREGISTER,

    CANCELLED,

    ALREADY_SELECTED;

    public static final SelectionStatus[] allStatuses() {
        return new SelectionStatus[]{
                SUCCESSFUL, REREGISTER, CANCELLED, ALREADY_SELECTED};
    }
}
