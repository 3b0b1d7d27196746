/*
 * Builds a new mutable HashSet of fixed short strings plus one more entry; each call returns an
 * independent set.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class KeywordSet {

    private static final String[] ADD_WORDS = {
            "BB", "CC", "EE", "GG", "MM",
            "SS", "TT"
    };

    public static Set<String> createSet() {
        Set<String> result = new HashSet<>(321);

        result.add("");

        result.addAll(Arrays.asList(ADD_WORDS));

        return result;
    }
}
