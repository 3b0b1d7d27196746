/*
 * Configures an alert dialog with an OK button that runs the given action and a Cancel button
 * whose listener does nothing.
 */
package com.welsanor.virtualmeeting.ui.edit

import android.content.DialogInterface
import unnamed.AlertBuilderScope

class AlertDialogConfigurer(val action: () -> Unit) : (AlertBuilderScope<DialogInterface>) -> Unit {
  override fun invoke(dialog: AlertBuilderScope<DialogInterface>) {
    with(dialog) {
      positiveButton(android.R.string.ok, OkClickListener(action))
      negativeButton(android.R.string.cancel, CancelClickListener)
    }
  }
}
