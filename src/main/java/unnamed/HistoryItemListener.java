package unnamed;

/**
 * Taps on a row of the call history list.
 */
public interface HistoryItemListener {
    void onDeleteClick(int position);

    void onDetailClick(int position);

    void onItemClick(int position);
}
