/*
 * Shows a title above two text fields, one for a start time and one for an end time, and reports
 * both times to the EditCellAbs base as one pair. A change in either field parses both fields
 * again and passes the pair on through updateOutValue. applyOutValue writes a pair back into the
 * fields, and the applying flag stops those writes from being reported again.
 */
package com.welsanor.virtualmeeting.ui.edit.components.cells

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.doAfterTextChanged
import com.welsanor.virtualmeeting.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A cell holding the meeting's start and end, typed as `yyyy-MM-dd HH:mm`; a time that does not parse is null. */
class EditCellDateTime @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    defStyleRes: Int = R.style.VirtualMeetingTheme_Detail_Cell
) : EditCellAbs<Pair<Date?, Date?>, Pair<Date?, Date?>>(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Parsing is not lenient, so an out-of-range value such as month 13 or minute 61 fails and
     * gives null. A lenient parse would roll it into the next year or hour instead.
     */
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).apply { isLenient = false }
    private val titleView = AppCompatTextView(context)
    val startText = EditText(context)
    val stopText = EditText(context)
    private var applying = false

    init {
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleView)
            addView(startText)
            addView(stopText)
        })
        setInputOutputCellConverter { _, dates -> dates }
        for (text in listOf(startText, stopText)) {
            // Both fields are parsed on every change, so editing only the end field still reports
            // the current start value alongside it.
            text.doAfterTextChanged { if (!applying) updateOutValue(Pair(parse(startText), parse(stopText)), true) }
        }
    }

    /**
     * Empty or half-typed text, such as a date without its time, throws ParseException, and that
     * side of the pair becomes null.
     */
    private fun parse(text: EditText): Date? = try {
        format.parse(text.text.toString())
    } catch (e: ParseException) {
        null
    }

    override fun setTitleText(title: String?) {
        titleView.text = title
    }

    override fun applyOutValue(value: Pair<Date?, Date?>) {
        applying = true
        // A null side sets null text, which empties its field.
        startText.setText(value.first?.let { format.format(it) })
        stopText.setText(value.second?.let { format.format(it) })
        applying = false
    }

    override fun setAllowModify(allowModify: Boolean) {
        startText.isEnabled = allowModify
        stopText.isEnabled = allowModify
    }
}
