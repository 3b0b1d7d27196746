/*
 * Reports a 401 response to the listener as an error saying the token has expired.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class DownloadVoiceMailUnauthorized(
    private val listener: VoiceMailRepository.ResponseListener,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        listener.onError( "Response Code : 401 Token is expired" )
    }
}
