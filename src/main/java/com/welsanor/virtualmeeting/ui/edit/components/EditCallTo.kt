/*
 * Presents a horizontal pair of spinners that pick a CallTo: the first lists call types and the
 * second lists the entries stored under the chosen type in the map given to setCallTos. Types are
 * ordered by the fixed list in the companion object, followed by any other map keys. Three chained
 * AttendeeProvider objects derive the chosen type, its entry list and the chosen entry from
 * spinner positions, and both adapters read from them. A CallTo given to setInitialCallTo before
 * any map is set is held and applied when the map arrives, and only selections flagged byUser
 * reach onCallToSetListener.
 */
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
import unnamed.AttendeeProvider
import unnamed.CallTo
import unnamed.CallType
import unnamed.Logger

class EditCallTo(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    interface OnCallToSetListener {
        fun onCallToSet(callTo: CallTo?)
    }

    private lateinit var typeSpinner: UserSelectedSpinner
    private lateinit var valueSpinner: UserSelectedSpinner

    /**
     * Holds a CallTo requested through setInitialCallTo while callToMap is still null;
     * setMCallToMap applies it and clears it when a match is found.
     */
    private var pendingCallTo: CallTo? = null

    private var callToMap: Map<CallType, List<CallTo>>? = null
    /**
     * Type keys of callToMap in display order; typeSpinner positions index into this list, so it
     * is rebuilt whenever the map changes.
     */
    private val typeOrder = ArrayList<CallType>()

    /**
     * Reads the type at typeSpinner's position; its second lambda resets valueOptionsState and
     * refreshes typeAdapter, passing the change down the chain.
     */
    private val typeSelectionState: AttendeeProvider<CallType?> = AttendeeProvider(
        { typeOrder.getOrNull(typeSpinner.selectedItemPosition) },
        {
            valueOptionsState.reset()
            typeAdapter.notifyDataSetChanged()
        }, null
    )

    /**
     * Entries for the computed type; null when no type is selected or no map is set, which
     * ValueAdapter reports as zero items.
     */
    private val valueOptionsState: AttendeeProvider<List<CallTo>?> = AttendeeProvider(
        { typeSelectionState.computeValue()?.let { callToMap?.get(it) } },
        {
            selectedCallToState.reset()
            valueAdapter.notifyDataSetChanged()
        }, null
    )

    /**
     * Last link of the chain: the entry at valueSpinner's position within the current entry list,
     * which is what currentCallTo returns.
     */
    private val selectedCallToState: AttendeeProvider<CallTo?> = AttendeeProvider(
        { valueOptionsState.computeValue()?.getOrNull(valueSpinner.selectedItemPosition) },
        {}, null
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
                    typeSelectionState.reset()
                    // A type change resets the type state so the entry list follows it, and the
                    // value spinner is hidden for MY_EXTENSION.
                    valueSpinner.visibility =
                        if (typeSelectionState.computeValue() == CallType.MY_EXTENSION) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                    valueAdapter.notifyDataSetChanged()
                }
                valueSpinner -> selectedCallToState.reset()
            }
            // Selections not flagged byUser, such as those made through setSelection here, are
            // only logged and do not notify the listener.
            if (byUser) {
                onCallToSetListener?.onCallToSet(currentCallTo)
            } else {
                Logger.debug("mOnItemSelectedListener from view: ${view?.javaClass?.simpleName} adapter:${parent?.adapter} ignored due to not byUser")
            }
        }
    }

    val currentCallTo: CallTo? get() = selectedCallToState.computeValue()
    var onCallToSetListener: OnCallToSetListener? = null

    private fun setMCallToMap(map: Map<CallType, List<CallTo>>?) {
        callToMap = map

        // Listed types come first in callTypeOrder's order, then remaining keys in map iteration
        // order; keys {SFBGatewayVMR, MY_EXTENSION} give [MY_EXTENSION, SFBGatewayVMR]. An empty
        // or null map leaves typeOrder empty.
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
            ?.takeIf { it.description != null }
            ?: pendingCallTo?.let { pendingCallTo ->
                map?.get(pendingCallTo.callType)?.firstOrNull { // null when no entry matches
                    // Matching on target and callType means the entry carried forward is the map's
                    // own, with its description; a pending entry that already has a description is
                    // kept as is.
                    it.target == pendingCallTo.target && it.callType == pendingCallTo.callType
                }
            }

        // With a resolved pending entry, both adapters are refreshed before its positions are
        // selected; otherwise each spinner falls back to position 0 when it has items.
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

    /**
     * Serializes calls to setCallTos on this instance.
     */
    @Synchronized
    fun setCallTos(callTos: Map<CallType, List<CallTo>>?) {
        setMCallToMap(callTos)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        typeSpinner.isEnabled = enabled
        valueSpinner.isEnabled = enabled
    }

    /**
     * Selects callTo in both spinners, or stores it as pending while no map is set. Both indexes
     * are resolved before any selection changes, so a type or entry missing from the map only logs
     * an error and leaves the spinners untouched. Resetting the type state between the two
     * setSelection calls makes the entry list match the new type before valueIndex is applied.
     */
    fun setInitialCallTo(callTo: CallTo) {
        val callToMap = callToMap ?: run {
            pendingCallTo = callTo
            return
        }

        val typeIndex = typeOrder.indexOf(callTo.callType).takeIf { it != -1 } ?: run {
            Logger.error("unable to find typeIndex for callTo type: ${callTo.callType} in ${typeOrder.joinToString {it.name}}")
            return
        }
        val valueIndex = callToMap[callTo.callType]?.indexOf(callTo)?.takeIf { it != -1 } ?: run {
            Logger.error("unable to find valueIndex for callTo type: $callTo in ${this.callToMap?.get(callTo.callType)?.joinToString { it.target }}")
            return
        }

        typeSpinner.setSelection(typeIndex, false)
        typeSelectionState.reset()
        valueSpinner.setSelection(valueIndex, false)
    }

    /**
     * convertView is not reused; a new row is inflated on every call.
     */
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
        /**
         * A position outside typeOrder throws instead of returning null.
         */
        override fun getItem(position: Int) =
            typeOrder.getOrNull(position) ?: throw IndexOutOfBoundsException("unable to getItem at:$position, totalSize:${typeOrder.size}")
        override fun getItemId(position: Int) = position.toLong()
        override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup,
        ) =
            createDropdownTextView(convertView).also {
                it.setText(CallType.displayTextOf(getItem(position)))
            }
    }

    private inner class ValueAdapter : BaseAdapter() {
        /**
         * The count follows the current entry list, so valueAdapter must be notified after the
         * type changes.
         */
        override fun getCount() = valueOptionsState.computeValue()?.size ?: 0
        override fun getItem(position: Int) =
            valueOptionsState.computeValue()?.getOrNull(position) ?: throw IndexOutOfBoundsException("unable to getItem at:$position, totalSize:${valueOptionsState.computeValue()?.size}")
        override fun getItemId(position: Int) = position.toLong()
        override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup,
        ) =
            createDropdownTextView(convertView).also {
                it.text = getItem(position).description
            }
    }

    companion object {
        /**
         * Preferred order of types in typeSpinner; map keys not listed here are appended after
         * these.
         */
        private val callTypeOrder = listOf(
            CallType.MY_EXTENSION,
            CallType.AUDIO_CONFERENCE,
            CallType.VIDEO_CONFERENCE,
            CallType.SFBGatewayVMR,
        )
    }
}
