/*
 * Zero-argument function object that returns the same fragment it was constructed with on every
 * call.
 */
package com.welsanor.messaging.v2.conversation.list

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

internal class FragmentOwnerProducer(private val fragment: Fragment) : Lambda<Fragment>(0), Function0<Fragment> {
    override fun invoke(): Fragment {
        return fragment
    }
}
