package com.welsanor.messaging.v2.message.list

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * Provides the viewmodel store for the activity.
 */
class BroadcastMessageListViewModelStoreProvider(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    /**
     * Looks up the store on each call rather than holding a copy.
     */
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
