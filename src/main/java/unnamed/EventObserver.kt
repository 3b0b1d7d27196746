package unnamed

import androidx.lifecycle.Observer

/** Observes [Event]s and passes each content to [onEventUnhandledContent] once. */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(value: Event<T>) {
        value.getContentIfNotHandled()?.let(onEventUnhandledContent)
    }
}
