/*
 * A spinner cell for picking one host, where each host comes from a key-to-name map. The converter
 * loads the adapter from the hosts in MeetingsResult, selects either the key held by setSelected
 * or the first item, and returns the selected OptionItem. setSelected may be called before any
 * items arrive, so it keeps the key in pendingValue until a later conversion finds it. The spinner
 * listener passes each selection to updateOutValue along with its byUser flag.
 */
package com.welsanor.virtualmeeting.ui.edit.components.cells

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.welsanor.virtualmeeting.R
import com.welsanor.virtualmeeting.ui.components.UserSelectedSpinner

import unnamed.ContentType
import unnamed.Logger
import unnamed.MeetingsResult
import unnamed.OptionItem

class EditCellHost @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
        defStyleRes: Int = R.style.VirtualMeetingTheme_Detail_Cell
) : EditCellAbs<MeetingsResult, OptionItem?>(context, attrs, defStyleAttr, defStyleRes) {
    override fun getInputOutputCellConverter() = hostConverter
    /**
     * The check throws IllegalStateException for any content type other than HOST. Example: hosts
     * {"a" to "Ann", "b" to "Bob"} with pending "b" selects index 1 and returns Bob's item. With
     * nothing pending it selects index 0 and returns Ann's item.
     */
    private val hostConverter: (ContentType, MeetingsResult) -> OptionItem? = { contentType, input ->
        check(contentType === ContentType.HOST)

        adapter.setItems(input.hosts)
        val pending = pendingValue
        if (pending == null) {
            // With an empty host map nothing is selected, so selectedItem is null and the
            // converter returns null.
            if (adapter.count > 0) {
                mSpinner.setSelection(0, false)
            }
        } else {
            // If the key is still missing from the new items, it stays pending for the next
            // conversion.
            setSelected(pending)
        }
        mSpinner.selectedItem as? OptionItem
    }

    private var textView: AppCompatTextView
    private lateinit var mSpinner: UserSelectedSpinner
    private val adapter: CellAdapter = CellAdapter(context)
    /**
     * Host key to select once the adapter holds it. Null means no selection is waiting.
     */
    private var pendingValue: String? = null
    private val spinnerListener = object : UserSelectedSpinner.SelectionListener {
        override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
        ) = Unit

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }

        override fun onUserOpenedMenu() {
            super.onUserOpenedMenu()
            Logger.log("EditCellHost onUserOpenedMenu")
        }

        override fun onUserItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                byUser: Boolean,
                position: Int,
                id: Long
        ) {
            super.onUserItemSelected(parent, view, byUser, position, id)
            Logger.log("EditCellHost onItemSelected byUser:$byUser position:$position, ${parent?.adapter?.javaClass?.simpleName}")
            // getContentAt returns null for a position outside the items, so updateOutValue can
            // receive null here.
            updateOutValue(adapter.getContentAt(position), byUser)

        }

    }

    init {
        // The layout must supply tvOrganizer and spinOrganizer, because the lookups below need
        // them.
        View.inflate(context, R.layout.view_spinnercell_organizer, this)
        textView = findViewById(R.id.tvOrganizer)
        mSpinner = findViewById(R.id.spinOrganizer)
        mSpinner.onItemSelectedListener = spinnerListener
        mSpinner.adapter = adapter

    }


    fun setSelected(value: String?) {
        if (value == null) {
            pendingValue = null
            return
        }
        // Matches on OptionItem.key and takes the first match. The result is -1 when no item has
        // that key.
        val index = adapter.indexOfKey(value)
        if (index != -1) {
            pendingValue = null

            ignoreSelection = true
            mSpinner.setSelection(index, false)
            ignoreSelection = false
        } else
            // Kept until the adapter receives an item with this key
            pendingValue = value
    }

    private var ignoreSelection = false


    override fun applyOutValue(value: OptionItem?) {

    }

    override fun setTitleText(text: String?) {
        textView.text = text
    }

    fun setValue(value: Any?) {
        // A non-null value that is not an OptionItem fails the cast with ClassCastException.
        applyOutValue(value as OptionItem?)
    }

    override fun setAllowModify(value: Boolean) {
        mSpinner.isEnabled = value
    }

    class CellAdapter(private val context: Context) : BaseAdapter() {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = inflateItem(convertView, context)
            view.text = getContentAt(position)?.value
            return view
        }

        private var items = listOf<OptionItem>()
        fun getContentAt(position: Int) = items.getOrNull(position)
        fun setItems(newItems: LinkedHashMap<String, String>?) {
            // Positions follow the insertion order of the LinkedHashMap. A null map gives an empty
            // list, and the notify call makes the spinner rebuild its rows.
            items = newItems?.map { OptionItem(Pair(it.key, it.value)) }.orEmpty()
            notifyDataSetChanged()
        }


        fun indexOfKey(key: String) =
                items.indexOfFirst { it.key == key }

        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): OptionItem = items[position]

        override fun getItemId(position: Int): Long {
            // The ID is just the position, so it changes whenever setItems reorders the items.
            return position.toLong()
        }

        companion object {
            private fun inflateItem(convertView: View?, context: Context): TextView {
                return View.inflate(
                        context, R.layout.virtualmeeting_spinner_dropdown_item, null
                ) as TextView
            }
        }
    }
}
