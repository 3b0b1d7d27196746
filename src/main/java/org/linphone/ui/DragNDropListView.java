/*
 * Drags list rows to a new place. A long press records the row in dragFrom, and from then on
 * onTouchEvent consumes every touch, forwarding moves to the drag listener. On release or cancel
 * it reports the stop and the drop positions, then returns to normal scrolling.
 */
package org.linphone.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import unnamed.DragListener;
import unnamed.DragSortCallback;

/** A list whose rows are dragged to another place (a long press on a row picks it up, lifting the finger drops it). */
public class DragNDropListView extends ListView {
    private DragSortCallback dropListener;
    private DragListener dragListener;
    /**
     * INVALID_POSITION means no drag is in progress, and onTouchEvent switches on it.
     */
    private int dragFrom = INVALID_POSITION;

    public DragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener((parent, view, position, id) -> {
            dragFrom = position;
            if (dragListener != null) dragListener.onStartDrag(view);
            // Returning true consumes the long press, so no item click follows it.
            return true;
        });
    }

    public void setDropListener(DragSortCallback listener) {
        dropListener = listener;
    }

    public void setDragListener(DragListener listener) {
        dragListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragFrom == INVALID_POSITION) return super.onTouchEvent(event);
        int at = pointToPosition((int) event.getX(), (int) event.getY());
        if (event.getAction() == MotionEvent.ACTION_MOVE && dragListener != null) {
            dragListener.onDrag((int) event.getX(), (int) event.getY(), this);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Converts the adapter position to a visible child index. The result is null if the
            // row has scrolled out of view.
            View dragged = getChildAt(dragFrom - getFirstVisiblePosition());
            int from = dragFrom;
            // Cleared before the callbacks run, so later touches scroll normally even if a
            // listener throws.
            dragFrom = INVALID_POSITION;
            if (dragListener != null) dragListener.onStopDrag(dragged);
            // A release outside any row drops the row where it was: picking row 2 and letting go
            // below the last row gives onDrop(2, 2).
            if (dropListener != null) dropListener.onDrop(from, at == INVALID_POSITION ? from : at);
        }
        return true;
    }
}
