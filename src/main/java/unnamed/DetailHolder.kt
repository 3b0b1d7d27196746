/*
 * Keeps the last meeting and call-to result it was given and replays them into its cells whenever
 * its view is built, so data may arrive before or after onCreateView. While the view is gone,
 * binding is null and every show, read or error call does nothing. Edits travel out two ways: each
 * cell's change is reported by content type through onModified, and readInto copies only modified
 * cells back into a meeting. Cells take input only while both editable and allowModify are true.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.welsanor.virtualmeeting.ui.edit.components.cells.EditCellAbs

/** The details page of the meeting screen: one cell per field; what the user changes goes back into the meeting. */
class DetailHolder : Fragment() {
    /**
     * Called with a cell's content type on each change; while null, the reports are dropped.
     */
    var onModified: ((ContentType) -> Unit)? = null
    /**
     * False at first, so every cell starts read-only.
     */
    var editable = false
    var allowModify = true
    private var binding: EditVmDetailBinding? = null
    private var vm: VirtualMeeting? = null
    private var callTo: MeetingsResult? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = EditVmDetailBinding.inflate(inflater, container, false)
        // Set before the calls below, since showVM, showCallTo and updateAllowModify return early
        // without it.
        binding = b
        listen(b.titleCell)
        listen(b.descriptionCell)
        listen(b.locationCell)
        listen(b.companyCell)
        listen(b.dateTimeCell)
        listen(b.autoDialOutSwitch)
        listen(b.callToCell)
        listen(b.hostCell)
        vm?.let { showVM(it) }
        callTo?.let { showCallTo(it) }
        updateAllowModify()
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun cells(b: EditVmDetailBinding): List<EditCellAbs<*, *>> = listOf(
        b.titleCell, b.descriptionCell, b.locationCell, b.companyCell, b.dateTimeCell, b.autoDialOutSwitch, b.callToCell, b.hostCell
    )

    /**
     * Each cell's listener forwards only the content type, dropping the values it also receives.
     */
    private fun <I, O> listen(cell: EditCellAbs<I, O>) = cell.setOnModifiedListener { type, _, _ -> onModified?.invoke(type) }

    fun showVM(vm: VirtualMeeting) {
        this.vm = vm
        val b = binding ?: return
        b.titleCell.setIn(vm.title, false)
        b.descriptionCell.setIn(vm.description, false)
        b.locationCell.setIn(vm.location, false)
        b.companyCell.setIn(vm.company, false)
        b.dateTimeCell.setIn(Pair(vm.startTimeDate, vm.stopTimeDate), false)
        b.autoDialOutSwitch.setIn(vm.isAutodialout, false)
        vm.callTo?.let { b.callToCell.setInitialCallTo(it) }
        b.hostCell.setSelected(vm.username)
        b.accessCodeLayout.visibility = if (vm.accessCode.isNullOrEmpty()) View.GONE else View.VISIBLE
        b.accessCodeText.text = vm.accessCode
    }

    fun showCallTo(callTo: MeetingsResult) {
        this.callTo = callTo
        val b = binding ?: return
        b.callToCell.setIn(callTo, false)
        b.hostCell.setIn(callTo, false)
    }

    fun updateAllowModify() {
        val b = binding ?: return
        cells(b).forEach { it.setAllowModify(editable && allowModify) }
    }

    /** Writes the fields the user changed into [vm]. */
    fun readInto(vm: VirtualMeeting) {
        // Without a view, vm stays as it was; a changed call-to or host cell whose value is null
        // leaves its field untouched.
        val b = binding ?: return
        if (b.titleCell.modified) vm.title = b.titleCell.getOutValue()
        if (b.descriptionCell.modified) vm.description = b.descriptionCell.getOutValue()
        if (b.locationCell.modified) vm.location = b.locationCell.getOutValue()
        if (b.companyCell.modified) vm.company = b.companyCell.getOutValue()
        if (b.dateTimeCell.modified) {
            vm.startTimeDate = b.dateTimeCell.getOutValue().first
            vm.stopTimeDate = b.dateTimeCell.getOutValue().second
        }
        if (b.autoDialOutSwitch.modified) vm.isAutodialout = b.autoDialOutSwitch.getOutValue()
        if (b.callToCell.modified) b.callToCell.getOutValue()?.let { vm.setCallTo(it) }
        if (b.hostCell.modified) b.hostCell.getOutValue()?.let { vm.username = it.key }
    }

    fun showError(contentType: ContentType, error: String) {
        val b = binding ?: return
        // Only the title, description, location and company cells take errors; any other content
        // type is ignored.
        listOf(b.titleCell, b.descriptionCell, b.locationCell, b.companyCell).firstOrNull { it.contentType == contentType }?.setError(error)
    }

    fun clearErrors() {
        val b = binding ?: return
        listOf(b.titleCell, b.descriptionCell, b.locationCell, b.companyCell).forEach { it.setError(null) }
    }
}
