/*
 * Returns the given activity's ViewModelStore on each call. SearchActivity's ViewModelLazy uses it
 * to hold its view model.
 */
package com.welsanor.messaging.v2.search

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(
    private val activity: ComponentActivity,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
