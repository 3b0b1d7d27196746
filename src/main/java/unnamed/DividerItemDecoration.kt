/*
 * Draws a drawable divider in the gap under each item view of a RecyclerView, across the list's
 * width inside its left and right padding.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.welsanor.messaging.R

class DividerItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val divider: Drawable

    // Draws a divider below every child except the last one
    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        val childCount = parent.childCount
        // Only attached children are visited, so the child skipped is the last one on screen, not
        // the last adapter item. For example, child bottom 200, margin 8 and height 2 give bounds
        // 208 to 210.
        for (i in 0 until childCount - 1) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val top = child.bottom + params.bottomMargin
            val bottom = top + divider.intrinsicHeight
            divider.setBounds(left, top, right, bottom)
            divider.draw(canvas)
        }
    }

    init {
        divider = ContextCompat.getDrawable(context, R.drawable.divider)!!
    }
}
