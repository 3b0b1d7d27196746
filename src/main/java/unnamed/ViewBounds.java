/*
 * Holds the size, weight, index range and bounding box of a group of child views. includeView
 * widens minLeft, minTop, maxRight and maxBottom around one view's margin box. The constructor
 * seeds those four fields with MAX and MIN values, so the first call simply takes that view's
 * edges.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewBounds {
    public int mainSize;
    public int crossSize;

    public int getStart() {
        return this.start;
    }

    public int getEnd() {
        return this.end;
    }

    public int getLength() {
        // Measured from offset, not from start.
        return this.end - this.offset;
    }

    public void includeView(View view, int measuredWidth, int measuredHeight, int measuredLeft, int measuredTop) {
        // The view's layout params must be FlexLayoutParams, or the cast throws
        // ClassCastException.
        FlexLayoutParams lp = (FlexLayoutParams) view.getLayoutParams();
        // The second and third arguments push the left and top edges outward; the fourth and fifth
        // push right and bottom. Example: left 10, left margin 2 and measuredWidth 3 give a
        // minLeft of at most 5.
        this.minLeft = Math.min(this.minLeft, view.getLeft() - lp.getLeftMargin() - measuredWidth);
        this.minTop = Math.min(this.minTop, view.getTop() - lp.getTopMargin() - measuredHeight);
        this.maxRight = Math.max(this.maxRight, view.getRight() + lp.getRightMargin() + measuredLeft);
        this.maxBottom = Math.max(this.maxBottom, view.getBottom() + lp.getBottomMargin() + measuredTop);
    }

    public int gravity;
    public int flexGrow;
    public float weight;
    public float weightSum;
    public int start;
    public int end;
    public int offset;
    public int minLeft;
    public int minTop;
    public int maxRight;
    public int maxBottom;
    public int maxWidth;
    public int maxHeight;
    public List<Integer> childIndices;

    public ViewBounds() {
        minLeft = Integer.MAX_VALUE;
        minTop = Integer.MAX_VALUE;
        maxRight = Integer.MIN_VALUE;
        maxBottom = Integer.MIN_VALUE;
        childIndices = new ArrayList<Integer>();
    }
}
