package unnamed;

/**
 * Index characters of the contact list's fast scroller.
 */
public final class IndexChars {
    private IndexChars() {
    }

    /** Index of names that start with no letter. */
    public static char otherIndex() {
        return '#';
    }

    /** Put before the index of favorite contacts, so that they sort first. */
    public static String favoritePrefix() {
        return "\u0000";
    }
}
