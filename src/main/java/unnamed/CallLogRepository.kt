package unnamed

import androidx.lifecycle.LiveData

/**
 * The call history as the screens use it.
 */
interface CallLogRepository {
    suspend fun deleteCallLogById(id: String)

    suspend fun clearAllCallLogs(owner: String)

    fun getCallLogs(owner: String, mode: Int): LiveData<List<CallLogEntry>>
}
