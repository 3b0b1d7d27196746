/*
 * Dismiss listener with an empty body; the callback itself does nothing.
 */
package com.welsanor.virtualmeeting.ui.edit

import android.content.DialogInterface

object DismissClickListener : ((DialogInterface) -> Unit) {
  override fun invoke(dialog: DialogInterface) {

  }
}
