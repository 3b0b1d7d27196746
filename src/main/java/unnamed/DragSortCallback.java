package unnamed;

/** Told where a dragged row of a {@link org.linphone.ui.DragNDropListView} was dropped. */
public interface DragSortCallback {
    void onDrop(int from, int to);
}
