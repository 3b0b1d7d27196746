/*
 * Contract for turning a raw number into a list of strings and for registering a LookupListener.
 */
package unnamed;

import java.util.List;

public interface NetworkLookup {

    List<String> lookup(String rawNumber);

    void setListener(LookupListener listener);
}
