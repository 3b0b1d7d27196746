package unnamed;

import android.view.View;
import android.widget.ListView;

/** Follows a row dragged in a {@link org.linphone.ui.DragNDropListView}. */
public interface DragListener {
    void onDrag(int x, int y, ListView listView);

    void onStartDrag(View itemView);

    void onStopDrag(View itemView);
}
