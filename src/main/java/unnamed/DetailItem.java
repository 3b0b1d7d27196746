package unnamed;

/**
 * One line of the contact detail list: a label and its value.
 */
public class DetailItem {
    public final String label;
    public final String value;

    public DetailItem(String label, String value) {
        this.label = label;
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
