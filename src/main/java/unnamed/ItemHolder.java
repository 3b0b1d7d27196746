/*
 * Lazily created, process-wide holder for one shared list of Item objects.
 */
package unnamed;

import java.util.ArrayList;

public class ItemHolder {

    public ArrayList<Item> items = new ArrayList<>();
    public static ItemHolder instance;

    public static ItemHolder getInstance() {
        if (instance == null) {
            instance = new ItemHolder();
        }
        return instance;
    }

    public void clear(){
        items.clear();
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    /**
     * Replaces the list reference, so a list obtained earlier from getItems no longer reflects the
     * holder's contents.
     */
    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }
}
