package com.welsanor.messaging.fragments

import unnamed.NamePicker

/**
 * Forwards a selected name to the given callback.
 */
class SelectedNameListener(private val listener: (name: String) -> Unit) : NamePicker.Callback {

    /**
     * The callback runs synchronously, on whichever thread calls onNameSelected.
     */
    override fun onNameSelected(name: String) {
        listener.invoke(name)
    }
}
