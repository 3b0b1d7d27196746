package com.welsanor.messaging.v2.group.info

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * Returns the viewmodel store for the activity.
 */
class GroupInfoViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    /**
     * Reads the store on every call instead of caching it at construction.
     */
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
