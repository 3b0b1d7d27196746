package unnamed;

/**
 * Order of sort.
 */
public enum SortOrder {
    /**
     * Ascending order.
     */
    ASC,

    /**
     * Descending order.
     */
    DESC;
}
