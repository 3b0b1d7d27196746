/*
 * Passes the captured exception's message, which may be null, to the listener's onError when
 * invoked.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class DownloadGreetingFailure(
    private val listener: VoiceMailRepository.ResponseListener,
    private val e: Exception,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        listener.onError( e.message )
    }
}
