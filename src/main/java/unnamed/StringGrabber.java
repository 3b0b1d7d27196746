package unnamed;

/** Where a cell gets its strings from. */
public interface StringGrabber {
    String getString(int stringRes, Object... formatArgs);
}
