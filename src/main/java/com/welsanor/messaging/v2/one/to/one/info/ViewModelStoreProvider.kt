/*
 * Returns the given activity's ViewModelStore each time it is called, so it fits wherever a
 * store-supplying function is expected.
 */
package com.welsanor.messaging.v2.one.to.one.info

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(
    private val activity: ComponentActivity,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
