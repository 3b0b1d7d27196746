/*
 * Draws grey header text above the first row of each run of rows that share the same header text,
 * and reserves space for it through item offsets. A row starts a section when it is at position 0
 * or its header text differs from the previous row's.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts a header with the section's text (the day of the calls) above the first row of each section.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    public interface HeaderCallbacks {
        String getHeaderText(int position);

        String getFooterText(int position);
    }

    private final HeaderCallbacks callbacks;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height;

    public StickyHeaderDecoration(Context context, HeaderCallbacks callbacks) {
        this.callbacks = callbacks;
        float density = context.getResources().getDisplayMetrics().density;
        paint.setColor(Color.GRAY);
        paint.setTextSize(14 * density);
        // Header space is 24dp: with density 2 that is 48 px, and onDraw puts the text 24 px in
        // from the row's left and 12 px above its top.
        height = (int) (24 * density);
    }

    private boolean startsSection(int position) {
        // Compares header texts with equals, so getHeaderText must not return null for any
        // position.
        return position == 0 || !callbacks.getHeaderText(position).equals(callbacks.getHeaderText(position - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Rows without an adapter position, such as those being removed, get no extra space.
        outRect.top = position != RecyclerView.NO_POSITION && startsSection(position) ? height : 0;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && startsSection(position)) {
                canvas.drawText(callbacks.getHeaderText(position), child.getLeft() + height / 2f, child.getTop() - height / 4f, paint);
            }
        }
    }
}
