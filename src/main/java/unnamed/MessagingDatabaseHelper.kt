/*
 * Keeps one SQLite table, message_status, with one row per chat type, message id and user id. Each
 * row holds a bitmask of Status flags and an optional time. Callers reach the single process-wide
 * instance through getInstance, write rows with updateMessageStatus on a database they pass in,
 * and read them back as MessageInfo lists. notifyMessageStatusChanged sends
 * ACTION_MESSAGE_STATUS_CHANGED through LocalBroadcastManager so receivers can refresh.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Local store of per-recipient message states (sent, delivered, read), so that the status
 * screen does not ask the server again for states it already knows.
 */
class MessagingDatabaseHelper private constructor(private val context: Context) :
    SQLiteOpenHelper(context, "messaging_status.db", null, 1) {

    /**
     * The ordinal is stored in the chat_type column, so reordering these constants changes what
     * stored rows mean.
     */
    enum class ChatType { SINGLE_CHAT, GROUP_CHAT }

    /**
     * Each flag is a distinct power of two so that states combine with or; SENT plus DELIVERED is
     * 3.
     */
    enum class Status(val flag: Int) { SENT(1), DELIVERED(2), READ(4) }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS message_status (chat_type INTEGER NOT NULL, message_id TEXT NOT NULL, " +
                "user_id TEXT NOT NULL, status INTEGER NOT NULL DEFAULT 0, status_time INTEGER, " +
                "PRIMARY KEY(chat_type, message_id, user_id))")
    }

    /**
     * The schema is at version 1, so no upgrade step runs.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    /** The known states of a message, one per recipient; null when none is known. */
    fun getMessageInfos(chatType: ChatType, messageId: String): List<MessageInfo>? {
        // The chat type is matched by its ordinal, passed as a string argument.
        val cursor = readableDatabase.rawQuery(
            "SELECT message_id, user_id, status, status_time FROM message_status WHERE chat_type = ? AND message_id = ?",
            arrayOf(chatType.ordinal.toString(), messageId))
        cursor.use {
            val infos = ArrayList<MessageInfo>()
            while (it.moveToNext()) {
                infos.add(MessageInfo(it.getString(0), it.getString(1), it.getInt(2),
                    if (it.isNull(3)) null else it.getLong(3)))
            }
            // No rows gives null rather than an empty list, so callers must handle null.
            return if (infos.isEmpty()) null else infos
        }
    }

    /**
     * Adds the delivered and read states of a message for a user; a time of [defaultValue] is not stored.
     */
    fun updateMessageStatus(chatType: ChatType, messageId: String, userId: String, delivered: Boolean,
                            db: SQLiteDatabase, sentTime: Long, deliveredTime: Long, readTime: Long, read: Boolean) {
        var status = Status.SENT.flag
        // Read implies delivered: read=true with delivered=false still gives 1|2|4 = 7.
        if (delivered || read) status = status or Status.DELIVERED.flag
        if (read) status = status or Status.READ.flag
        // The time is the first value not equal to -1, checked as read, then delivered, then sent:
        // readTime -1 with deliveredTime 500 gives 500, and all -1 gives no time.
        val time = listOf(readTime, deliveredTime, sentTime).firstOrNull { it != defaultValue() }
        val values = ContentValues()
        values.put("chat_type", chatType.ordinal)
        values.put("message_id", messageId)
        values.put("user_id", userId)
        values.put("status", status)
        if (time != null) values.put("status_time", time)
        // A row with the same chat type, message id and user id is replaced whole, so the new
        // flags and time overwrite the stored ones instead of merging; with no time given,
        // status_time becomes null.
        db.insertWithOnConflict("message_status", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun notifyMessageStatusChanged() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_MESSAGE_STATUS_CHANGED))
    }

    companion object {
        const val ACTION_MESSAGE_STATUS_CHANGED = "com.welsanor.messaging.MessagingDatabaseHelper.MESSAGE_STATUS_CHANGED"

        @Volatile
        private var instance: MessagingDatabaseHelper? = null

        @JvmStatic
        fun getInstance(context: Context): MessagingDatabaseHelper =
            instance ?: synchronized(this) {
                instance ?: MessagingDatabaseHelper(context.applicationContext).also { instance = it }
            }

        @JvmStatic
        fun defaultValue(): Long = -1L

        /** The state of a message for one recipient. */
        class MessageInfo(val messageId: String, val userId: String, val status: Int, val statusTime: Long?) {
            /**
             * Tests one flag of the bitmask: a status of 3 has DELIVERED but not READ.
             */
            fun hasStatus(status: Status): Boolean = this.status and status.flag != 0
        }
    }
}
