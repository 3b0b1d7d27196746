/*
 * Measures and draws up to three filled circles in a row, each overlapping the one before, in the
 * colours given. The overall size set through `setSize` is split by `circleCount` into one
 * circle's diameter, and each next circle is shifted by 0.6 of that diameter.
 */
package com.welsanor.messaging.v2.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Overlapping presence dots of a group's members: one circle per colour of [setImages], at most
 * [circleCount] drawn, each [setSize] pixels wide.
 */
class GroupImagePresenceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    val circleCount = 3
    private var colors: List<Int> = emptyList()
    private var size = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setImages(images: List<Int>) {
        colors = images
        requestLayout()
        invalidate()
    }

    fun setSize(size: Float) {
        this.size = size
        requestLayout()
        invalidate()
    }

    /**
     * Ignores the parent's measure specs. Example: with size 90 and three or more colours, the
     * diameter is 30 and the width is 30 × (1 + 2 × 0.6) = 66. With one colour the width is 30.
     * With none the width is 0, while the height stays 30.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val shown = minOf(colors.size, circleCount)
        val width = if (shown == 0) 0f else size / circleCount * (1 + (shown - 1) * 0.6f)
        setMeasuredDimension(width.toInt(), (size / circleCount).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val diameter = size / circleCount
        colors.take(circleCount).forEachIndexed { i, color ->
            paint.color = color
            // Centres fall at 15, 33 and 51 for a diameter of 30, so the last circle's right edge
            // meets the measured width of 66.
            canvas.drawCircle(diameter / 2 + i * diameter * 0.6f, diameter / 2, diameter / 2, paint)
        }
    }
}
