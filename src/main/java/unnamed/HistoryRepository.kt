/*
 * Serves call logs from a local data source. Deletes run on an IO dispatcher, while reads return
 * the source's LiveData directly. One shared instance is built lazily from the call database.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.LiveData
import com.welsanor.history.v2.data.source.local.CallDatabase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HistoryRepository(
    private val localDataSource: CallsDataSource,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : CallLogRepository {

    companion object {
        @Volatile
        private var INSTANCE: HistoryRepository? = null

        fun getRepository(app: Application): HistoryRepository {
            // Double-checked locking: the volatile read skips the lock once the instance is set,
            // and the second check inside stops two threads from building separate instances.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: HistoryRepository(
                    CallsLocalDataSource(
                        CallDatabase.Companion().getDatabase(app).callDao()
                    )
                ).also { INSTANCE = it }
            }
        }
    }

    override suspend fun deleteCallLogById(id: String) {
        withContext(ioDispatcher) {
            localDataSource.deleteCallLogById(id)
        }
    }

    override suspend fun clearAllCallLogs(owner: String) {
        withContext(ioDispatcher) {
            localDataSource.clearAllCallLogs(owner)
        }
    }

    /**
     * Not a suspend call; it returns the source's LiveData without switching dispatcher.
     */
    override fun getCallLogs(owner: String, mode: Int): LiveData<List<CallLogEntry>> {
        return localDataSource.getCallLogs(owner, mode)
    }
}
