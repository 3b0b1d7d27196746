/*
 * Cancel-button listener with an empty body, so a click performs no extra work.
 */
package com.welsanor.virtualmeeting.ui.edit

import android.content.DialogInterface

object CancelClickListener : (DialogInterface) -> Unit {
  override fun invoke(dialog: DialogInterface) {

  }
}
