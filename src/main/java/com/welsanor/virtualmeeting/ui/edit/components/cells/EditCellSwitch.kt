/*
 * A switch whose own label carries the cell title, bound to a boolean through EditCellAbs. Any
 * change of the checked state is reported through updateOutValue, whether the user or
 * applyOutValue made it.
 */
package com.welsanor.virtualmeeting.ui.edit.components.cells

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import com.welsanor.virtualmeeting.R

/** A cell holding an on/off field of the meeting (auto dial-out). */
class EditCellSwitch @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    defStyleRes: Int = R.style.VirtualMeetingTheme_Detail_Cell
) : EditCellAbs<Boolean, Boolean>(context, attrs, defStyleAttr, defStyleRes) {
    val switch = SwitchCompat(context)

    init {
        addView(switch)
        setInputOutputCellConverter { _, on -> on }
        switch.setOnCheckedChangeListener { _, checked -> updateOutValue(checked, true) }
    }

    override fun setTitleText(title: String?) {
        switch.text = title
    }

    override fun applyOutValue(value: Boolean) {
        // Setting the state the switch already has does not fire the change listener. A different
        // state does fire it, and the new value is reported back.
        switch.isChecked = value
    }

    override fun setAllowModify(allowModify: Boolean) {
        switch.isEnabled = allowModify
    }
}
