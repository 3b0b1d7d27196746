package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import kotlinx.coroutines.launch

/**
 * Defers work until a lifecycle owner is resumed, on the owner's coroutine scope, so pending work
 * is dropped when that scope is cancelled at destruction.
 */
object ActivityHelper {
    /** Runs [action] once [owner] is resumed. */
    @JvmStatic
    fun post(owner: LifecycleOwner, action: () -> Unit) {
        owner.lifecycleScope.launch {
            owner.lifecycle.withResumed { action() }
        }
    }
}
