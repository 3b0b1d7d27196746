/*
 * Sends a meeting to the repository and closes the edit activity with the matching action. A null
 * or empty virtualMeetingId marks a new meeting, so it is created and finished as CREATED;
 * otherwise it is updated and finished as EDITED.
 */
package com.welsanor.virtualmeeting.ui.edit

import com.welsanor.virtualmeeting.R
import kotlinx.coroutines.CoroutineScope
import unnamed.Logger
import unnamed.VMAction
import unnamed.VirtualMeeting

class SubmitVMCoroutine(val vm: VirtualMeeting, val activity: VMEditActivity) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    try {
      Logger.debug("submitVM: $vm")
      activity.showLoading(VMEditView.LoadingContent.SUBMITTING_VM, true)
      if (activity.virtualMeetingId.isNullOrEmpty()) {
        activity.repository.createVirtualMeeting(vm)
        activity.finishWithAction(VMAction.CREATED, vm)
      } else {
        activity.repository.updateVirtualMeeting(vm)
        activity.finishWithAction(VMAction.EDITED, vm)
      }
    } catch (e: Exception) {
      // Any Exception is reported by toast and handed to handleNetworkError rather than
      // propagating out of the coroutine.
      activity.showToast(activity.getString(R.string.vm_error_submission_failed, e.localizedMessage))
      activity.handleNetworkError(e)
      Logger.error("Inner crash captured: $e")
    } finally {
      // Runs on both success and failure, so the submitting indicator is always hidden.
      activity.showLoading(VMEditView.LoadingContent.SUBMITTING_VM, false)
    }
  }
}
