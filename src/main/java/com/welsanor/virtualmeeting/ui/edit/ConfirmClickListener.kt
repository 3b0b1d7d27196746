/*
 * Button listener that makes the edit activity delete the meeting, forwarding sendEmail unchanged,
 * including null.
 */
package com.welsanor.virtualmeeting.ui.edit

import android.content.DialogInterface

class ConfirmClickListener(val activity: VMEditActivity, val sendEmail: Boolean?) : (DialogInterface) -> Unit {
  override fun invoke(dialog: DialogInterface) {
    activity.actuallyDeleteVM(sendEmail)
  }
}
