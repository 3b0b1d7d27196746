package com.welsanor.virtualmeeting.ui.edit

import unnamed.ContentType
import unnamed.VMAction
import unnamed.VirtualMeeting

/** The meeting screen as its presenters and coroutines see it. */
interface VMEditView {
    /** What is loading; each has its own bit, so loads may overlap. */
    enum class LoadingContent(val flag: Int) {
        REQUESTING_VM(1), REQUESTING_VM_CALL_TO(2), REQUESTING_VM_GET(4), DELETING_VM(8), SUBMITTING_VM(16)
    }

    fun confirmDeleteVM(sendEmail: Boolean? = null)
    fun finishWithAction(action: VMAction, vm: VirtualMeeting?)
    fun showAttendeesPage()
    fun showDetailPage()
    fun showLoading(content: LoadingContent, loading: Boolean)
    fun markModified(changedContentType: ContentType?)
    fun validateVM(vm: VirtualMeeting): Boolean
    fun refreshOptionsMenu()
    suspend fun saveVM(vm: VirtualMeeting)
}
