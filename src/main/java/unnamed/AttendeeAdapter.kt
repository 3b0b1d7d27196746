/*
 * Shows attendees in recycled cells and reports taps. setAttendees only swaps the list, so refresh
 * must follow it for the rows to redraw.
 */
package unnamed

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welsanor.virtualmeeting.ui.edit.components.AttendeeCell

/** The attendees page's rows; a tap on one hands it to the [EditCallback]. */
class AttendeeAdapter : RecyclerView.Adapter<AttendeeAdapter.Holder>() {
    interface EditCallback {
        fun onAttendeeEdit(old: Attendee, position: Int)
    }

    class Holder(val cell: AttendeeCell) : RecyclerView.ViewHolder(cell)

    private var attendees: List<Attendee> = emptyList()
    private var editCallback: EditCallback? = null

    fun setAttendees(attendees: List<Attendee>) {
        this.attendees = attendees
    }

    fun setEditCallback(callback: EditCallback) {
        editCallback = callback
    }

    fun refresh() = notifyDataSetChanged()

    override fun getItemCount() = attendees.size

    /**
     * Each cell is built in code with no XML attributes.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(AttendeeCell(parent.context, null))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.cell.setAttendee(attendees[position])
        // The position is read when the row is tapped, not when it is bound, so a row that has
        // moved since binding passes its current index and attendee.
        holder.cell.setOnClickListener { editCallback?.onAttendeeEdit(attendees[holder.bindingAdapterPosition], holder.bindingAdapterPosition) }
    }
}
