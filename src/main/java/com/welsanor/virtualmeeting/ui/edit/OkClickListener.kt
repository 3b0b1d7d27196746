package com.welsanor.virtualmeeting.ui.edit

import android.content.DialogInterface

class OkClickListener(val action: () -> Unit) : (DialogInterface) -> Unit {
  override fun invoke(dialog: DialogInterface) {
    action()
  }
}
