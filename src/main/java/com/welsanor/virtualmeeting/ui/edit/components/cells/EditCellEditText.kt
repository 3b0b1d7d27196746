/*
 * A titled single text field bound to a nullable string through EditCellAbs. Each change of the
 * text is reported with updateOutValue, and applyOutValue writes a value back only when it differs
 * from what the field shows.
 */
package com.welsanor.virtualmeeting.ui.edit.components.cells

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.doAfterTextChanged
import com.welsanor.virtualmeeting.R

/** A cell holding one line of text of the meeting (title, description, location, company). */
class EditCellEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    defStyleRes: Int = R.style.VirtualMeetingTheme_Detail_Cell
) : EditCellAbs<String?, String?>(context, attrs, defStyleAttr, defStyleRes) {
    private val titleView = AppCompatTextView(context)
    val editText = EditText(context)

    init {
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleView)
            addView(editText)
        })
        // A null input string is shown as empty text.
        setInputOutputCellConverter { _, text -> text.orEmpty() }
        editText.doAfterTextChanged { updateOutValue(it.toString(), true) }
    }

    override fun setTitleText(title: String?) {
        titleView.text = title
    }

    override fun applyOutValue(value: String?) {
        // Writing only on a difference keeps an echo of the user's own typing from calling
        // setText. setText would fire the change listener again and reset the cursor.
        if (editText.text.toString() != value) editText.setText(value)
    }

    override fun setAllowModify(allowModify: Boolean) {
        editText.isEnabled = allowModify
    }

    fun setError(error: CharSequence?) {
        editText.error = error
    }
}
