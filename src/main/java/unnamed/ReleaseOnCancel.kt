package unnamed

import kotlin.jvm.internal.Lambda

/**
 * Hands a value that was not delivered back to the owner's undelivered-element handler.
 */
class ReleaseOnCancel(
    private val value: Any?,
    private val owner: ElementChannel,
    private val job: ElementReceiver
) : Lambda<Unit>(1), Function1<Throwable, Unit> {
    override fun invoke(cause: Throwable) {
        // The noElement sentinel means nothing was held, so there is nothing to hand back.
        if (value !== ChannelSymbols.noElement()) UndeliveredElements.callUndeliveredElement(owner.onUndeliveredElement, value, job.getContext())
    }
}
