package com.welsanor.virtualmeeting.ui.edit.components.cells

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.welsanor.virtualmeeting.R

/** A cell holding one line of text of the meeting (title, description, location, company). */
class EditCellEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    defStyleRes: Int = R.style.VirtualMeetingTheme_Detail_Cell
) : EditCellAbs<String?, String?>(context, attrs, defStyleAttr, defStyleRes) {
    private val titleView = AppCompatTextView(context)
    val editText = EditText(context)
    private var applying = false

    init {
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleView)
            addView(editText)
        })
        setInputOutputCellConverter { _, text -> text.orEmpty() }
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (!applying) updateOutValue(s.toString(), true)
            }
        })
    }

    override fun setTitleText(title: String?) {
        titleView.text = title
    }

    override fun applyOutValue(value: String?) {
        applying = true
        if (editText.text.toString() != value) editText.setText(value)
        applying = false
    }

    override fun setAllowModify(allowModify: Boolean) {
        editText.isEnabled = allowModify
    }

    fun setError(error: CharSequence?) {
        editText.error = error
    }
}
