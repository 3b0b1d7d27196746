package unnamed;

/**
 * A screen part known by a tag.
 */
public interface ComponentProvider {
    String getClassTag();
}
