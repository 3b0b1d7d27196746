/*
 * A list row that shows a meeting time on the left, with detail text filling the rest of the width
 * and a 1dp divider below. The init block builds the view tree: a vertical root holding a
 * horizontal wrapper with the two texts, then the divider. The child views are created lazily, on
 * first access inside init. Layout params come from the companion, which creates each params
 * object once and gives that same instance to every cell. setData can be called again to rebind
 * the texts, the divider and the click handler.
 */
package com.welsanor.virtualmeeting.ui.list

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import com.welsanor.virtualmeeting.R

import unnamed.ColorUtil
import unnamed.DisplayUtil
import unnamed.ImageLoader
import unnamed.kb0
import unnamed.setEndPadding
import unnamed.setStartPadding
import unnamed.setTextSizeDimen
import unnamed.setVerticalPadding

class VirtualMeetingCell @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val timeTextView by lazy {
        AppCompatTextView(context).apply {
            maxLines = 1

            setTextSizeDimen(R.dimen.list_virtual_meeting_time_text_size)
            layoutParams = CellParams.createTimeParams(context)
            // End alignment pushes the time against the detail column, whatever the time's width.
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
            setEndPadding(30)
            ImageLoader.setTextColor(this, kb0.d(context, R.color.blue))
        }
    }

    private val detailTextView by lazy {
        AppCompatTextView(context).apply {
            layoutParams = CellParams.createWeightedParams(context)
            setTextSizeDimen(R.dimen.list_virtual_meeting_detail_text_size)
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            setStartPadding(30)
        }
    }

    private val dividerView by lazy {
        View(context).apply {
            layoutParams = CellParams.createDividerParams(context)
            setBackgroundColor(ColorUtil.withAlpha(Color.GRAY, 70))

        }
    }

    init {
        // Full width, with height wrapping the content.
        layoutParams = CellParams.frameParams
        orientation = VERTICAL
        // This 13dp value, in pixels, is the root's top padding and also the wrapper's top and
        // bottom padding. The root also gets 40dp left padding and zero right and bottom padding.
        val vertical = DisplayUtil.dpToPx(13.0f, context).toInt()
        setPadding(DisplayUtil.dpToPx(40.0f, context).toInt(), vertical, 0, 0)

        val wrapperLayout = LinearLayout(context)
        wrapperLayout.orientation = HORIZONTAL
        wrapperLayout.setVerticalPadding(vertical)
        // The order of addView calls sets the on-screen order: the time, then the detail, then the
        // divider below the wrapper.
        wrapperLayout.addView(timeTextView)
        wrapperLayout.addView(detailTextView)
        addView(wrapperLayout)
        addView(dividerView)


    }

    fun setData(time: String, detail: String, isLast: Boolean = false, onClickListener: () -> Unit) {
        timeTextView.text = time
        detailTextView.text = detail

        // The divider is drawn only for the last row. INVISIBLE keeps its 1dp height, so every row
        // takes the same space.
        dividerView.visibility = if (isLast) View.VISIBLE else INVISIBLE
        // This replaces any earlier listener, so rebinding the same cell leaves only the newest
        // callback.
        setOnClickListener {
            onClickListener()
        }
    }

    companion object CellParams {
        private val frameParams by lazy {
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        private var weightedParams: LinearLayout.LayoutParams? = null
        private var timeParams: LinearLayout.LayoutParams? = null
        private var dividerParams: LinearLayout.LayoutParams? = null

        private fun createWeightedParams(context: Context): LinearLayout.LayoutParams {
            // A width of 0 with weight 1 gives the detail text all the width left after the time
            // text.
            return weightedParams ?: LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                weight = 1f
            }
                    .also { weightedParams = it }
        }

        private fun createDividerParams(context: Context): LinearLayout.LayoutParams {
            // The divider height is worked out from the context of the first call only, then
            // cached for every later cell.
            return dividerParams ?: LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dpToPx(1.0f, context).toInt()
            ).also { dividerParams = it }
        }

        private fun createTimeParams(context: Context): LinearLayout.LayoutParams {
            return timeParams ?: LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            }.also { timeParams = it }
        }


    }

}
