/*
 * Passes call log requests through to a CallDao. The suspending deletions run on an injectable
 * dispatcher that defaults to Dispatchers.IO.
 */
package unnamed

import androidx.lifecycle.LiveData
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CallsLocalDataSource internal constructor(
        private val tasksDao: CallDao,
        private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : CallsDataSource {

    override suspend fun deleteCallLogById(callId: String): Unit = withContext(ioDispatcher) {
        tasksDao.deleteCallLogById(callId)
    }

    override suspend fun clearAllCallLogs(userId: String): Unit = withContext(ioDispatcher) {
        tasksDao.clearAllCallLogs(userId)
    }

    /**
     * Returned straight from the DAO without switching dispatcher, since this is not a suspend
     * call.
     */
    override fun getCallLogs(owner: String, limit: Int): LiveData<List<CallLogEntry>> = tasksDao.getCallLogs(owner, limit)
}
