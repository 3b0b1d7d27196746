/*
 * Reports an error to the listener through onError when invoked, with no other effect.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class DownloadVoiceMailEmptyError(
    private val listener: VoiceMailRepository.ResponseListener,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        listener.onError( "" )
    }
}
