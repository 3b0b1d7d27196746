package unnamed

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The old store of group system messages (table tbSystemMessage), read once by the message migration. */
class SystemMessageDatabaseHelper(context: Context) : SQLiteOpenHelper(context, "system_message.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS tbSystemMessage (id TEXT PRIMARY KEY, fromJid TEXT, type INTEGER, " +
                "details TEXT, participants TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    fun openDatabase(): SQLiteDatabase = writableDatabase

    fun closeDatabase() = close()
}
