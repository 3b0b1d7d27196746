package unnamed;

/**
 * Answers the saved-profile list about the state of a profile row and its clicks.
 */
public interface RecyclerItemController {
    boolean isItemEnabled(int position);

    boolean canStartSelection(int position);

    boolean isItemSelected(int position);

    boolean onItemClick(int position);

    boolean onItemLongClick(int position);
}
