/*
 * Reports success by giving the listener a new JSON object whose path key holds the shared file's
 * path.
 */
package unnamed

import java.io.File
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

class DownloadVoiceMailSuccess(
    private val listener: VoiceMailRepository.ResponseListener,
    private val file: AtomicReference<File?>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        with( JSONObject() ) {
            // The reference must hold a file by now, or the non-null assertion throws.
            put( "path", file.get()!!.path )
            listener.onSuccess( this )
        }
    }
}
