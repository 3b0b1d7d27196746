package unnamed

import androidx.lifecycle.LiveData

/**
 * Where the call history is stored.
 */
interface CallsDataSource {
    suspend fun deleteCallLogById(callId: String)

    suspend fun clearAllCallLogs(userId: String)

    fun getCallLogs(owner: String, limit: Int): LiveData<List<CallLogEntry>>
}
