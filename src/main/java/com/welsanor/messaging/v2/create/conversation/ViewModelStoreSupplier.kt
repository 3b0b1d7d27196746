/*
 * Exposes an activity's ViewModelStore as a plain function, so it can be passed wherever a () ->
 * ViewModelStore is expected.
 */
package com.welsanor.messaging.v2.create.conversation

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * Supplies the [ViewModelStore] of the given activity.
 */
class ViewModelStoreSupplier(private val activity: ComponentActivity) :
    Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
