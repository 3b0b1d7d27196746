package com.welsanor.messaging.v2.message.list

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * Returns the viewmodel store for this activity.
 */
class MessageListViewModelStoreProvider(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    /**
     * Looks up the store on each call rather than holding a copy.
     */
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
