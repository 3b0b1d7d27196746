/*
 * Pages contact records out of a database cursor, optionally filtered by a search term. getCursor
 * first runs onInit, which creates the SqlHelper on the IO dispatcher and waits for it. It then
 * asks the cursor cache, whose block queries the helper with the current term. Changing the term
 * invalidates that cache, so the next read queries again. A full unfiltered read from position
 * zero is kept in callContacts, and later unfiltered calls slice that list instead of reading the
 * cursor.
 */
package unnamed

import android.content.Context
import android.database.Cursor
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class FrsipContactProvider(private val context: Context): ContactSource, CoroutineScope {
    private val job by lazy { SupervisorJob() }
    override val coroutineContext by lazy { job + Dispatchers.Default }
    private val ioContext by lazy { job + Dispatchers.IO }

    open val tableName = "SipContact"

    private var callContacts: List<ContactInfo>? = null

    private var sqlHelper: SqlHelper? = null
    private lateinit var mDeferredSqlHelper: Deferred<SqlHelper>
    private var searchTerm: String? = null // if null, we have freedom to cache a full list of callContacts

    private val cursorCache = CursorCache(
        block = {
            val helper = sqlHelper ?: mDeferredSqlHelper.await().also { sqlHelper = it }
            val start = System.nanoTime()
            val result = helper.getCursor(searchTerm)
            val took = System.nanoTime() - start
            Logger.debug("helper.getCursor for term:$searchTerm took $took nanoseconds, which is ${took / 1000000} milliseconds")
            result
        },
        onClose = { cursor -> cursor?.close() })

    open fun setSearchTerm(term: String?) = updateSearchTerm(term)

    fun updateSearchTerm(term: String?) {
        if (searchTerm != term) {
            searchTerm = term
            // clear the cursor cache, it will be updated on next request
            cursorCache.invalidate()
        }
    }

    override suspend fun getContacts(
        skip: Int,
        size: Int
    ): List<ContactInfo> {
        if (callContacts != null && (searchTerm == null || searchTerm!!.isEmpty())) {
            Logger.debug("using cached mCallContacts")
            val maxTo = callContacts!!.size
            // With 50 cached contacts, skip 40 and size 20, to = min(20, 10) + 40 = 50, so the
            // slice is 40 until 50.
            val to = min(size, maxTo - skip) + skip
            // XXX: avoid this list<contact> and instead cache moveCursor positions for skip
            return callContacts!!.subList(skip, to)
        }
        val result = mutableListOf<ContactInfo>()
        val cursor = getCursor()
        val totalCount = cursor.count
        // With 5 rows, skip 2 and size 10, count is 3; if skip exceeds the row count,
        // moveToPosition fails and an empty list is returned.
        val count = min( totalCount - skip, size)
        if (count == 0) {
            return result
        }
        if (cursor.moveToPosition(skip)) {
            var i = 0
            while (i < count) {
                if (cursor.isAfterLast) {
                    Logger.warning("getContacts - unable to get contacts skip:$skip, size:$count, totalCount:${cursor.count}, currentIndex: $i, failed to moveCursor, item doesn't exist")
                    break
                }
                result.add(toContactInfo(cursor))
                cursor.moveToNext()
                i++
            }
            // Only a complete, unfiltered read is worth caching, because the cached branch serves
            // any later skip and size.
            if (size == Int.MAX_VALUE && skip == 0 && searchTerm.isNullOrEmpty()) {
                callContacts = result
            }
        }
        return result
    }

    fun toContactInfo(cursor: Cursor): ContactInfo {
        return SqlHelper.fromCursor(cursor, tableName)
    }

    suspend fun getCursor(): Cursor {
        onInit()
        return cursorCache.get()
    }

    open suspend fun onInit() {
        // Creates the helper again if it was never started or its creation was cancelled.
        if (!::mDeferredSqlHelper.isInitialized || mDeferredSqlHelper.isCancelled) {
            // coroutineScope returns only after its async child finishes, so the helper exists
            // before the cursor is requested.
            mDeferredSqlHelper = coroutineScope {
                async(ioContext){ SqlHelper.create(context) }
            }
            mDeferredSqlHelper.await()
        }
    }
}
