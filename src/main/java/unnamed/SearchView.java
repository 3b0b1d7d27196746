/*
 * Acts as a DataItem data source that also receives a list of ContactInfo2 contacts through a
 * callback.
 */
package unnamed;

import java.util.List;

public interface SearchView extends DataSource<DataItem> {
    void onListReceived(List<ContactInfo2> contacts);
}
