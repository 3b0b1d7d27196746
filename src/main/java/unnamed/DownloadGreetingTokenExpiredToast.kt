/*
 * Shows a short toast in the repository's context, telling the user the token expired and to sign
 * in again.
 */
package unnamed

import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

class DownloadGreetingTokenExpiredToast(
    private val repository: VoiceMailRepository,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        Toast.makeText( repository.context, "Token is expired. Please sign in again.", Toast.LENGTH_SHORT ).show()
    }
}
