package com.welsanor.virtualmeeting.ui.edit.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import com.welsanor.virtualmeeting.R
import com.welsanor.virtualmeeting.ui.components.UserSelectedSpinner
import unnamed.ArrayMap
import unnamed.AttendeeProvider
import unnamed.CallTo
import unnamed.CallToType
import unnamed.Logger
import unnamed.Predicates

class EditCallTo(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    interface OnCallToSetListener {
        fun onCallToSet(callTo: CallTo?)
    }

    private lateinit var typeSpinner: UserSelectedSpinner
    private lateinit var valueSpinner: UserSelectedSpinner

    private var pendingCallTo: CallTo? = null

    private var callToMap: ArrayMap<CallToType, List<CallTo>>? = null
    private val typeOrder = ArrayList<CallToType>()

    private val typeSelectionState = AttendeeProvider(
        calc = { typeOrder.getOrNull(typeSpinner.selectedItemPosition) },
        onChanged = {
            valueOptionsState.invalidate()
            typeAdapter.notifyDataSetChanged()
        }
    )

    private val valueOptionsState = AttendeeProvider(
        calc = { typeSelectionState.get()?.let { callToMap?.get(it) } },
        onChanged = {
            selectedCallToState.invalidate()
            valueAdapter.notifyDataSetChanged()
        }
    )

    private val selectedCallToState = AttendeeProvider(
        calc = { valueOptionsState.get()?.getOrNull(valueSpinner.selectedItemPosition) },
        onChanged = {}
    )

    private val typeAdapter = TypeAdapter()
    private val valueAdapter = ValueAdapter()

    private val itemSelectedListener = object : UserSelectedSpinner.SelectionListener {
        override fun onUserItemSelected(
            parent: AdapterView<*>?,
            view: View?,
            byUser: Boolean,
            position: Int,
            id: Long,
        ) {
            super.onUserItemSelected(parent, view, byUser, position, id)
            when (parent) {
                typeSpinner -> {
                    typeSelectionState.invalidate()
                    valueSpinner.visibility =
                        if (typeSelectionState.get() == CallToType.MY_EXTENSION) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                    valueAdapter.notifyDataSetChanged()
                }
                valueSpinner -> selectedCallToState.invalidate()
            }
            if (byUser) {
                onCallToSetListener?.onCallToSet(currentCallTo)
            } else {
                Logger.debug("mOnItemSelectedListener from view: ${view?.javaClass?.simpleName} adapter:${parent?.adapter} ignored due to not byUser")
            }
        }
    }

    val currentCallTo: CallTo? get() = selectedCallToState.current()
    var onCallToSetListener: OnCallToSetListener? = null

    private fun setMCallToMap(map: ArrayMap<CallToType, List<CallTo>>?) {
        callToMap = map

        typeOrder.clear()
        if (map != null && map.isNotEmpty()) {
            callTypeOrder.forEach {
                if (map.keys.contains(it)) {
                    typeOrder.add(it)
                }
            }
            map.keys.forEach {
                if (!typeOrder.contains(it)) {
                    typeOrder.add(it)
                }
            }
        }

        // a pending entry without a label is resolved against the new map
        val pendingCallTo = pendingCallTo
            ?.takeIf { it.label != null }
            ?: pendingCallTo?.let { pendingCallTo ->
                map?.get(pendingCallTo.type)?.first { // throws when no entry matches
                    it.value == pendingCallTo.value && it.type == pendingCallTo.type
                }
            }

        if (pendingCallTo != null) {
            typeAdapter.notifyDataSetChanged()
            valueAdapter.notifyDataSetChanged()

            setInitialCallTo(pendingCallTo)
            this.pendingCallTo = null
        } else {
            typeAdapter.notifyDataSetChanged()
            if (typeAdapter.count > 0) {
                typeSpinner.setSelection(0, false)
            }
            valueAdapter.notifyDataSetChanged()
            if (valueAdapter.count > 0) {
                valueSpinner.setSelection(0, false)
            }
        }
    }

    @Synchronized
    fun setCallTos(callTos: ArrayMap<CallToType, List<CallTo>>?) {
        setMCallToMap(callTos)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        typeSpinner.isEnabled = enabled
        valueSpinner.isEnabled = enabled
    }

    fun setInitialCallTo(callTo: CallTo) {
        val callToMap = callToMap ?: run {
            pendingCallTo = callTo
            return
        }

        val typeIndex = Predicates.takeIfMatches(typeOrder.indexOf(callTo.type)) { it != -1 } ?: run {
            Logger.error("unable to find typeIndex for callTo type: ${callTo.type} in ${typeOrder.joinToString {it.name}}")
            return
        }
        val valueIndex = Predicates.takeIfMatches(callToMap[callTo.type]?.indexOf(callTo)) { it != -1 } ?: run {
            Logger.error("unable to find valueIndex for callTo type: $callTo in ${this.callToMap?.get(callTo.type)?.joinToString { it.value }}")
            return
        }

        typeSpinner.setSelection(typeIndex, false)
        typeSelectionState.invalidate()
        valueSpinner.setSelection(valueIndex, false)
    }

    private fun createDropdownTextView(convertView: View?): TextView =
        View.inflate(context, R.layout.virtualmeeting_spinner_dropdown_item, null) as TextView

    init {
        View.inflate(context, R.layout.view_spinnercell_callto, this)
        typeSpinner = findViewById(R.id.spinType)
        valueSpinner = findViewById(R.id.spinValue)

        typeSpinner.adapter = typeAdapter
        valueSpinner.adapter = valueAdapter

        orientation = HORIZONTAL
        typeSpinner.onItemSelectedListener = itemSelectedListener
        valueSpinner.onItemSelectedListener = itemSelectedListener
    }

    private inner class TypeAdapter : BaseAdapter() {
        override fun getCount() = typeOrder.size
        override fun getItem(position: Int) =
            typeOrder.getOrNull(position) ?: throw IndexOutOfBoundsException("unable to getItem at:$position, totalSize:${typeOrder.size}")
        override fun getItemId(position: Int) = position.toLong()
        override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup,
        ) =
            createDropdownTextView(convertView).also {
                it.setText(CallToType.displayTextOf(getItem(position)))
            }
    }

    private inner class ValueAdapter : BaseAdapter() {
        override fun getCount() = valueOptionsState.get()?.size ?: 0
        override fun getItem(position: Int) =
            valueOptionsState.get()?.getOrNull(position) ?: throw IndexOutOfBoundsException("unable to getItem at:$position, totalSize:${valueOptionsState.get()?.size}")
        override fun getItemId(position: Int) = position.toLong()
        override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup,
        ) =
            createDropdownTextView(convertView).also {
                it.text = getItem(position).label
            }
    }

    companion object {
        private val callTypeOrder = listOf(
            CallToType.MY_EXTENSION,
            CallToType.AUDIO_CONFERENCE,
            CallToType.VIDEO_CONFERENCE,
            CallToType.SFBGatewayVMR,
        )
    }
}
