package unnamed;

/**
 * Formats the app's string resources.
 */
public interface ResourceProvider {
    String getFormattedString(int resource, Object... formatArgs);
}
