package unnamed;

import java.util.HashMap;
import java.util.HashSet;

/**
 * A phone contact as the sync adapter mirrors it: its id, name, numbers and, per number, the raw contact holding it.
 */
public final class ContactEntry {
    private final String id;
    private final String name;
    private final HashSet<String> numbers;
    private final HashMap<String, String> rawContactIds;

    public ContactEntry(String id, String name, HashSet<String> numbers, HashMap<String, String> rawContactIds) {
        this.id = id;
        this.name = name;
        this.numbers = numbers;
        this.rawContactIds = rawContactIds;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public HashSet<String> getNumbers() {
        return numbers;
    }

    public HashMap<String, String> getRawContactIds() {
        return rawContactIds;
    }
}
