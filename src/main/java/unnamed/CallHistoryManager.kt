/*
 * Call-log storage helpers. The lookup and the clear each open a CallLogHelper, run one operation
 * and close it on the caller's thread. Insertion goes to CallDatabase's DAO on a new IO coroutine,
 * so insertCallLog returns before the row is written.
 */
package unnamed

import android.content.Context
import com.welsanor.history.v2.data.source.local.CallDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CallHistoryManager {
    companion object {
        fun hasCallLogs(context: Context, owner: String): Boolean {
            val helper = CallLogHelper(context)
            helper.open()
            val value = helper.hasLogsFor(owner)
            helper.close()
            return value
        }

        fun insertCallLog(context: Context, callLog: CallLogEntry) {
            CoroutineScope(Dispatchers.IO).launch {
                CallDatabase.Companion().getDatabase(context).callDao().insert(callLog)
            }
        }


        fun clearAllCallLogs(context: Context) {
            val helper = CallLogHelper(context)
            helper.open()
            helper.clearAll()
            helper.close()
        }
    }
}
