/*
 * Deletes the file held in the shared reference, and logs and reports a failed delete to the
 * listener.
 */
package unnamed

import java.io.File
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope

class DownloadGreetingDeleteFile(
    private val outputFile: AtomicReference<File?>,
    private val listener: VoiceMailRepository.ResponseListener,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // File.delete signals failure by returning false rather than by throwing.
        if (!outputFile.get()!!.delete()) {
            Logger.error( "Unable to delete output file" )
            listener.onError( "Unable to delete existing file" )
        }
    }
}
