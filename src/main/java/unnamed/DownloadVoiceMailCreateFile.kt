/*
 * Creates the file held in the shared reference, which must be set first, and returns false if it
 * already existed.
 */
package unnamed

import java.io.File
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope

class DownloadVoiceMailCreateFile(
    private val outputFile: AtomicReference<File?>,
) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(scope: CoroutineScope): Boolean = outputFile.get()!!.createNewFile()
}
