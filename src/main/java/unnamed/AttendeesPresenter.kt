/*
 * Holds the meeting's attendees for the attendees page, and the view receives this presenter at
 * construction. Every list change sends the view a fresh copy, edits also mark the attached
 * screen's attendees as modified, and setData copies the list into the meeting.
 */
package unnamed

import com.welsanor.virtualmeeting.ui.edit.EditMode
import com.welsanor.virtualmeeting.ui.edit.VMEditView

/** The attendees page's presenter, as the meeting screen drives it. */
interface AttendeesPresenter {
    fun attach(view: VMEditView)
    fun setAttendees(attendees: List<Attendee>)
    fun setMode(mode: EditMode)
    fun setAllowModify(allowModify: Boolean)
    fun setData(vm: VirtualMeeting)
}

/** Keeps the meeting's attendee list; the page's dialogs add, change and remove its entries. */
class AttendeesPresenterImpl(private val holder: AttendeesView) : AttendeesPresenterBase {
    private var view: VMEditView? = null
    private val attendees = ArrayList<Attendee>()
    private var mode = EditMode.INVALID
    private var allowModify = true

    init {
        holder.setPresenter(this)
    }

    override fun attach(view: VMEditView) {
        this.view = view
    }

    /**
     * Loading a list shows it but doesn't mark the meeting modified.
     */
    override fun setAttendees(attendees: List<Attendee>) {
        this.attendees.clear()
        this.attendees.addAll(attendees)
        holder.showAttendees(ArrayList(this.attendees))
    }

    override fun setMode(mode: EditMode) {
        this.mode = mode
        holder.setMode(mode)
        // Editing is allowed only when modifying is allowed and the mode isn't VIEW. Both setters
        // recompute this, so they may come in any order, and mode VIEW with allowModify true gives
        // false.
        holder.setAllowEdit(allowModify && mode != EditMode.VIEW)
    }

    override fun setAllowModify(allowModify: Boolean) {
        this.allowModify = allowModify
        holder.setAllowEdit(allowModify && mode != EditMode.VIEW)
    }

    override fun setData(vm: VirtualMeeting) {
        vm.attendees = ArrayList(attendees)
    }

    private fun changed() {
        holder.showAttendees(ArrayList(attendees))
        view?.markModified(ContentType.ATTENDEES)
    }

    /** Called by the remove confirmation (through [AttendeeSwapListener.onAttendeeAdded]): drops the attendee. */
    override fun insertMessageAt(index: Int, attendee: Attendee) {
        // An in-range index removes that entry; otherwise, for example index -1, the first entry
        // equal to the attendee is removed.
        if (index in attendees.indices) attendees.removeAt(index) else attendees.remove(attendee)
        changed()
    }

    override fun appendMessage(attendee: Attendee) {
        attendees.add(attendee)
        changed()
    }

    override fun replaceMessageAt(index: Int, attendee: Attendee) {
        // The index must lie within the list, or set throws.
        attendees[index] = attendee
        changed()
    }
}
