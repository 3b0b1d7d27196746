package com.welsanor.virtualmeeting.ui.edit.components.cells

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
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
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (!applying) updateOutValue(Pair(parse(startText), parse(stopText)), true)
            }
        }
        startText.addTextChangedListener(watcher)
        stopText.addTextChangedListener(watcher)
    }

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
        startText.setText(value.first?.let { format.format(it) })
        stopText.setText(value.second?.let { format.format(it) })
        applying = false
    }

    override fun setAllowModify(allowModify: Boolean) {
        startText.isEnabled = allowModify
        stopText.isEnabled = allowModify
    }
}
