package com.welsanor.settings.number.status.editor;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import unnamed.ListPresenter;
import unnamed.StepsView;
import unnamed.Step;

/**
 * Presenter class for the tab. This class contains the logic for re-arranging
 * the list and listens to the user clicks to handle the event.
 */
public class StatusItemsPresenter implements ListPresenter {
    /**
     * Whether the list still has to be shown for the first time.
     */
    private boolean needsInitialLoad = true;

    /**
     * List of status item in this tab.
     */
    private List<Step> items = new ArrayList<>();

    /**
     * Type of this tab.
     */
    private int type = 0;

    /**
     * View to interact with.
     */
    private final StepsView view;

    /**
     * Interface to call back to connect to activity/fragment.
     */
    private EditListener listener;

    /**
     * Current context.
     */
    private Context context;

    /**
     * Constructor.
     *
     * @param context Current context to interact with the application.
     * @param view    The UI of the presenter.
     * @param items   Items to be handled by this presenter.
     * @param type    Type of the tab (its page index).
     */
    public StatusItemsPresenter(Context context, StepsView view, EditListener listener,
                                List<Step> items, int type) {
        this.context = context;
        this.view = view;
        // The view is bound to this presenter before the items are copied.
        view.setPresenter(this);
        this.listener = listener;
        // Items are copied into this presenter's own list, so edits here do not change the
        // caller's list.
        this.items.addAll(items);
        this.type = type;
    }

    /**
     * Removes an item at an index.
     */
    public void removeItem(int index) {
        items.remove(index);
        refreshList(index);
    }

    public void replaceItem(int index, Step item) {
        items.set(index, item);
        refreshList(index);
    }

    /**
     * Refreshes the list.
     */
    private void refreshList(int anchorIndex) {
        List<Step> displayedItems = new ArrayList<>();
        displayedItems.addAll(items);
        // A trailing entry built from the item count is added for display only and is never stored
        // in items. Three steps show four rows, the last built with 3.
        displayedItems.add(new Step(items.size()));

        view.showItems(displayedItems, anchorIndex);
    }

    @Override
    public void start() {
        // Only the first start shows the list. Later starts leave the view as the last refresh
        // left it.
        if (needsInitialLoad) {
            refreshList(0);
            needsInitialLoad = false;
        }
    }

    /**
     * Adds new item to the tab.
     */
    public void addItem(Step item) {
        if (items.size() == 0) {
            items.add(item);
        } else {
            // This ends with the new item last: [a, b] becomes [a, b, b], then [a, b, item].
            items.add(items.size() - 1, items.get(items.size() - 1));
            items.set(items.size() - 1, item);
        }
        // The anchor is the trailing display entry, e.g. index 3 after growing to three steps.
        refreshList(items.size());
    }

    @Override
    public void onAddRequested() {
        listener.onAddRequested(type, items.size());
    }

    public List<Step> getItems() {
        // This returns the live list, which is what the activity saves.
        return items;
    }

    @Override
    public void onItemSelected(int pos) {
        // pos must index a real step. The trailing display entry's index is past the end of items
        // and would throw.
        listener.onEditRequested(type, pos, items.get(pos));
    }

    /**
     * Interface for listening to users' actions.
     */
    public interface EditListener {

        void onEditRequested(int type, int index, Step item);

        void onAddRequested(int type, int numItems);

    }

}
