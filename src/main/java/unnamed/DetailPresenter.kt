/*
 * DetailPresenterImpl passes each presenter call on to one DetailHolder, so the meeting screen
 * drives the details page without touching its views. attach routes cell changes to the view's
 * markModified, and setData fills the given meeting with the user's edits rather than showing it.
 */
package unnamed

import com.welsanor.virtualmeeting.ui.edit.EditMode
import com.welsanor.virtualmeeting.ui.edit.VMEditView

/** The details page's presenter, as the meeting screen drives it. */
interface DetailPresenterBase {
    fun attach(view: VMEditView)
    fun setCallTo(callTo: MeetingsResult)
    fun updateVM(vm: VirtualMeeting)
    fun setMode(mode: EditMode)
    fun setAllowModify(allowModify: Boolean)
    fun reset()
    fun setData(vm: VirtualMeeting)
    fun setError(contentType: ContentType, error: String)
}

interface DetailPresenter : DetailPresenterBase

/** Hands the meeting to the details page and reads the user's changes back from it. */
class DetailPresenterImpl(private val holder: DetailHolder) : DetailPresenter {
    override fun attach(view: VMEditView) {
        holder.onModified = { view.markModified(it) }
    }

    override fun setCallTo(callTo: MeetingsResult) = holder.showCallTo(callTo)

    override fun updateVM(vm: VirtualMeeting) = holder.showVM(vm)

    override fun setMode(mode: EditMode) {
        // Every mode except VIEW makes the cells editable; updateAllowModify then applies that
        // together with allowModify.
        holder.editable = mode != EditMode.VIEW
        holder.updateAllowModify()
    }

    override fun setAllowModify(allowModify: Boolean) {
        holder.allowModify = allowModify
        holder.updateAllowModify()
    }

    /**
     * Only error messages are cleared; cell values stay.
     */
    override fun reset() = holder.clearErrors()

    override fun setData(vm: VirtualMeeting) = holder.readInto(vm)

    override fun setError(contentType: ContentType, error: String) = holder.showError(contentType, error)
}
