/*
 * Zero-argument function that calls the wrapped producer and returns the view model store of the
 * owner it yields.
 */
package com.welsanor.messaging.v2.conversation.list

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

internal class ViewModelStoreProducer(private val getOwnerProducer: Function0<Any>) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        // The cast throws ClassCastException when the producer returns something that is not a
        // ViewModelStoreOwner.
        return (getOwnerProducer() as ViewModelStoreOwner).viewModelStore
    }
}
